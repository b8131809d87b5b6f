/*
 * Wraps one ShareAssociateUser so it can be passed around as a single event object and read back
 * through getShare.
 */
package com.pet.engine;

import com.common.net.vo.ShareAssociateUser;

public class PetEvent {
    private ShareAssociateUser share;

    public PetEvent(ShareAssociateUser share) {
        this.share = share;
    }

    public ShareAssociateUser getShare() {
        return share;
    }
}
