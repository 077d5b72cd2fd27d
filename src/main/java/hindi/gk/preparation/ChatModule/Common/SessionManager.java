/*
 * Stores the signed-in chat user and a list of message IDs in one SharedPreferences file, through
 * one editor created in the constructor. saveUser and getUser use the same keys. addMessageId and
 * getMessageIds keep the IDs as one semicolon-joined string. clearAll wipes every key at once.
 * Every write method ends with commit, so its changes are written before it returns.
 */
package hindi.gk.preparation.ChatModule.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import hindi.gk.preparation.ChatModule.message.ChatUser;

public class SessionManager {
    private String TAG = SessionManager.class.getSimpleName();


    // Shared Preferences
    SharedPreferences prefs;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "mychatapp";

    // All Shared Preferences Keys
    public static final String KEY_NOTIFICATIONS = "notifications";
    /**
     * Holds the message IDs joined by semicolons, for example "a;b;c".
     */
    public static final String KEY_IdForMessages = "IdForMessages";

    public static final String KEY_guid = "guid";
    public static final String KEY_name = "name";
    public static final String KEY_email = "email";
    public static final String KEY_password = "password";
    public static final String KEY_token = "token";
    public static final String KEY_imagePath = "imagePath";
    public static final String KEY_authenticity = "authenticity";



    // Constructor
    public SessionManager(Context context){
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        prefs = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = prefs.edit();
    }


    /**
     * Returns null unless a guid is stored. Otherwise it rebuilds the user from the keys saveUser
     * writes, with the stored token going back into the gcm field. The image path defaults to ""
     * and authenticity to "0".
     */
    public ChatUser getUser() {
       ChatUser user = null;
        if (prefs.getString(KEY_guid, null) != null) {
            String guid = prefs.getString(KEY_guid,null);
            String name = prefs.getString(KEY_name, null);
            String email = prefs.getString(KEY_email, null);
            String password = prefs.getString(KEY_password, null);
            String auth = prefs.getString(KEY_token, null);
            String imgpath = prefs.getString(KEY_imagePath,"");
            String authenticity = prefs.getString(KEY_authenticity,"0");

            user = new ChatUser();
            user.setUserCode(guid);
            user.setEmail(email);
            user.setName(name);
            user.setGcm(auth);
            user.setImagePath(imgpath);
            user.setAuthenticity(authenticity);

        }

        return user;
    }

    public void saveUser(ChatUser chatUser) {
        // An empty user code writes nothing, so any earlier stored user stays in place.
        if (!chatUser.getUserCode().equals("")) {
            // Storing guid in pref
            editor.putString(KEY_guid, chatUser.getUserCode());

            // Storing name in pref
            editor.putString(KEY_name, chatUser.getName());

            // The gcm value is kept under the token key, and getUser reads it back into setGcm.
            editor.putString(KEY_token, chatUser.getGcm());

            editor.putString(KEY_authenticity, chatUser.getAuthenticity());

            editor.putString(KEY_email, chatUser.getEmail());

            editor.putString(KEY_imagePath, chatUser.getImagePath());

            // commit changes
            editor.commit();

            Log.e(TAG, "User is stored in shared preferences. " + chatUser.getName() + ", " + chatUser.getEmail());
        }
    }

    /**
     * Appends an ID only if it is not already listed. Example: with "a;b" stored, adding "b"
     * changes nothing, while adding "c" stores "a;b;c". With nothing stored, the split yields one
     * empty entry, so the first ID is stored alone, with no leading semicolon.
     */
    public void addMessageId(String messageId){
        String messageIds = prefs.getString(KEY_IdForMessages, "");
        String[] msgIds = messageIds.split(";");
        Boolean unique = true;
        for(String msgId : msgIds){
            if (msgId.equals(messageId)){
                unique = false;
                break;
            }
        }

        if (unique) {
            if (messageIds.equals("")) {
                messageIds = messageId;
            } else {
                messageIds += ";" +messageId;
            }
            editor.putString(KEY_IdForMessages, messageIds);
            editor.commit();
        }
    }

    /**
     * Sets the notifications key to an empty string rather than removing it.
     */
    public void clearNotifications(){
        editor.putString(KEY_NOTIFICATIONS, "");
        editor.commit();
    }

    /**
     * With nothing stored, this returns a one-element array holding an empty string, not an empty
     * array.
     */
    public String[] getMessageIds(){
        return prefs.getString(KEY_IdForMessages, "").split(";");
    }

    /**
     * Removes every key in the file: the user fields, the notifications value and the message IDs
     * alike.
     */
    public void clearAll(){
        editor.clear();
        editor.commit();
    }


}
