/*
 * Stand-in for the add-on host's base class: the host hands an add-on its context, then enables it.
 */
package de.galvedor.api;

public abstract class AwdAddon {

    private AddonContext context;

    public final void enable(AddonContext context) {
        this.context = context;
        onEnable();
    }

    public abstract void onEnable();

    protected final AddonContext ctx() {
        return context;
    }
}
