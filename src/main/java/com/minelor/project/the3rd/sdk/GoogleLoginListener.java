package com.minelor.project.the3rd.sdk;

class GoogleLoginListener implements c.b.b.b.g.a_2<Void> {

    final GoogleSDK owner;

    GoogleLoginListener( GoogleSDK owner1 ) {
        owner = owner1;
    }


    /**
     * The task result is ignored, and Google login always starts again.
     */
    @Override
    public void a( c.b.b.b.g.c_2<Void> logoutResult ) {
        owner.startLogin(1);
    }

}
