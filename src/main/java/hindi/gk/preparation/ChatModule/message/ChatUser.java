/*
 * Serializable record of a chat participant (name, image path, email, authenticity, user code and
 * gcm value), filled field by field from push payloads or the session and carried inside
 * ChatMessage.
 */
package hindi.gk.preparation.ChatModule.message;

import java.io.Serializable;

public class ChatUser implements Serializable {
    /**
     * Every field starts null and stays null until its setter runs, so readers must allow for
     * null, as the receiver does by checking imagePath with TextUtils.isEmpty.
     */
    String name, imagePath, email,authenticity,userCode;
    String gcm;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getGcm() {
        return gcm;
    }

    public void setGcm(String gcm) {
        this.gcm = gcm;
    }

    public ChatUser(){}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getEmail() {
        return email;
    }

    public void setAuthenticity(String authenticity) {
        this.authenticity = authenticity;
    }

    public String getAuthenticity() {
        return authenticity;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
