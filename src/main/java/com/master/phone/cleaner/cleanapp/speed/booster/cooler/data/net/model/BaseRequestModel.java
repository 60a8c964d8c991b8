/*
 * Prepares encrypted request fields for its subclasses. Construction reads a stored random AES key
 * and its RSA-wrapped form from SPHelper, creating and saving both when either is missing. It then
 * encrypts the device metadata from CommonUtils with that random key. setData later encrypts a
 * payload with the same stored key. Any failure during construction is logged, and the fields keep
 * their empty defaults.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import android.text.TextUtils;
import android.util.Base64;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CommonUtils;
import com.pelrivik.android.base.utils.AesUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.RSAUtils;
import com.pelrivik.android.base.utils.SPHelper;

public abstract class BaseRequestModel {

    private String metadata = "";
    private String secretkey = "";
    private String data;

    public BaseRequestModel() {

        try {
            initMetaData();
        } catch (Exception exception) {

            L.log(exception.getMessage());
        }
    }

    /**
     * initPsw must run first, because the metadata encryption reads the random key back from
     * SPHelper, and on a first run initPsw is what writes that key.
     */
    private void initMetaData() {

        secretkey = initPsw();
        metadata = AesUtils.encrypt(SPHelper.getInstance().getString(
                "random_password_key", ""), CommonUtils.getMetaData());
    }

    /**
     * Null or empty input returns early, so data stays null or keeps its earlier value. An
     * encryption failure is logged and likewise leaves data unchanged.
     */
    public void setData(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            String random_psw = SPHelper.getInstance().getString("random_password_key", "");
            L.log("setData 加密前 data : " + data);
            this.data = AesUtils.encrypt(random_psw, data);

            L.log("setData 加密后 data ： " + this.data);
        } catch (Exception exception) {
            L.log("设置data失败 ： " + exception.getMessage());
        }
    }


    private String initPsw() {
        // 初始化rsa_psw
        String rsa_psw = SPHelper.getInstance().getString(
                "rsa_password_key", "");
        // 初始话 random psw
        String random_psw = SPHelper.getInstance().getString(
                "random_password_key", "");
        // Both keys are regenerated together whenever either is missing, so the stored wrapped key
        // always matches the stored random key.
        if (TextUtils.isEmpty(rsa_psw) || TextUtils.isEmpty(random_psw)) {
            random_psw = AesUtils.generateKey();
            SPHelper.getInstance().putString("random_password_key", random_psw);
            // The random key is trimmed, RSA-encrypted with the embedded Base64 public key, and
            // Base64-encoded without line breaks so it fits on one line.
            rsa_psw = Base64.encodeToString(RSAUtils.encryptByPublicKey(random_psw.trim().getBytes(),
                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJVtWaurIGYPwGWTP9j5g1tbkVwtZvVWPM/QK8Chr+IFlzdyG2rlcamfb1HAx9XUBPWyGd7T3CR73IG24XatKacCAwEAAQ=="),
                    Base64.NO_WRAP);
            SPHelper.getInstance().putString("rsa_password_key", rsa_psw);
        }

        return rsa_psw;
    }


}
