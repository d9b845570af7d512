/*
 * Runnable that removes the plugin's logos and resets it; unlike ClearLogoTask it keeps logoList
 * and the controller, hiding the logo only when no controller is set.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/**
 * reset logo
 */
class ResetLogoTask implements Runnable {

    final DynamicLogoPlugin owner;

    ResetLogoTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.removeLogos(this.owner.logoList);
        this.owner.reset();
        if (this.owner.logoController == null) {
            this.owner.hideLogo();
        }
    }
}
