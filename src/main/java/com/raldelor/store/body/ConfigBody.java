/*
 * Carries three configuration strings through plain accessors. No getter supplies a default, so
 * each returns null until its setter or a mapper fills the field.
 */
package com.raldelor.store.body;

public class ConfigBody {

    private String aboutUs;
    private String privacyAgreement;
    private String vipCenter;

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getVipCenter() {
        return vipCenter;
    }

    public void setVipCenter(String vipCenter) {
        this.vipCenter = vipCenter;
    }
}
