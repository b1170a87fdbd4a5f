/*
 * Holds the auto-login flag, the t10 and t11 settings, and the user login and password, all read
 * from a response's application data.
 */
package it.nbf.mandorlacchio.model;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class LoginSettings extends BaseResponse {


    public LoginSettings(BaseActivity parent) {
        super(parent);
    }

    @Override
    protected void parseApplicationData(XmlReader reader, Element xe) {

        autologin = reader.readValue(xe,  "AD_autologin");
        settingT10 = reader.readValue(xe,  "AD_t10");
        settingT11 = reader.readValue(xe,  "AD_t11");
        uteLogin = reader.readValue(xe, "AD_UTE_login");
        utePwd = reader.readValue(xe, "AD_UTE_pwd");

    }

    /**
     * Each starts as "", so the getters return empty strings until parseApplicationData replaces
     * them with readValue's results.
     */
    private String autologin = "", uteLogin = "", utePwd = "", settingT10 = "", settingT11 = "";

    public String getAutologin() {
        return autologin;
    }

    public String getUteLogin() {
        return uteLogin;
    }

    public String getUtePwd() {
        return utePwd;
    }

    public String getSettingT10() {
        return settingT10;
    }

    public String getSettingT11() {
        return settingT11;
    }

}
