/*
 * Wraps the chat server's HTTP API. execute picks a call by name and unpacks its untyped params.
 * Each private method builds a Volley request, queues it on the application's request manager, and
 * reports back through ChatResponseListener with the call's name as the first argument. Responses
 * are trimmed by extractJson and parsed with org.json into ChatMessage and ChatUser objects.
 * Several calls read the signed-in user from the session manager, and register and
 * fetchChatUserDetail save a user into it.
 */
package hindi.gk.preparation.ChatModule.message;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import hindi.gk.preparation.ChatModule.Common.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatApiClient {
    /**
     * Receives every result; it is set once in the constructor and used by all callbacks.
     */
    private ChatResponseListener listener;

    /**
     * The params passed back differ per call, so callers cast them by position. For example,
     * CreateMessage success gives (index, newId) and RateMessage gives (point).
     */
    public interface ChatResponseListener {
        void onSuccess(String method, Object... params);

        void onFailure(String method, Object... params);
    }

    public ChatApiClient(ChatResponseListener listener) {
        this.listener = listener;
    }


    /**
     * Maps a call name to its endpoint by appending a path to the server base. An unknown name
     * yields the text "Invalid method call" rather than a URL.
     */
    public static String getUrl(String method) {
        String url;

        switch (method) {
            case "Register":
                url = "https://chatserver.example/" + "api/RegisterChatUserWithGoogle";
                break;
            case "GetAllCategory":
                url = "https://chatserver.example/" + "api/GetAllCategory";
                break;
            case "GetChatGroupInCategory":
                url = "https://chatserver.example/" + "api/GetChatGroupInCategory";
                break;
            case "CreateChatGroup":
                url = "https://chatserver.example/" + "api/CreateChatGroup";
                break;
            case "CreateMessage":
                url = "https://chatserver.example/" + "api/CreateMessageChatUser";
                break;
            case "GetChatMessages":
                url = "https://chatserver.example/" + "api/GetChatMessagesPaginated";
                break;
            case "GetMessageByID":
                url = "https://chatserver.example/" + "api/GetMessageByID";
                break;
            case "GetChatUserDetail":
                url = "https://chatserver.example/" + "api/GetChatUserDetail";
                break;
            case "RateMessage":
                url = "https://chatserver.example/" + "api/RateChatMessageChatUser";
                break;
            case "Uploadimage":
                url = "https://chatserver.example/" + "Image/UploadimageS";
                break;
            case "ReportChatUserSpam":
                url = "https://chatserver.example/" + "api/ReportChatUserSpam";
                break;
            default:
                url = "Invalid method call";
        }
        return url;
    }
    /**
     * Posts the bitmap and treats a reply that begins with "http" as the uploaded image's address.
     * That address, the original Uri and the prefix go to onSuccess so the caller can match the
     * upload to its source. Any other reply body goes to onFailure.
     */
    private void uploadImage(final Bitmap bitmap, final Uri imageUri, final String prefix) {
        ImageUploadRequest imageRequest = new ImageUploadRequest<>(getUrl("Uploadimage"), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("Uploadimage", error.getMessage());
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A leading byte-order mark would stop the startsWith check from matching.
                String json = response.replace("\ufeff", ""); //remove BOM marker
                if (json.startsWith("http")) {
                    listener.onSuccess("Uploadimage", json, imageUri, prefix);
                } else {
                    listener.onFailure("Uploadimage", json);
                }
            }
        }, bitmap, "temp");

        // 20 s timeout with a single retry
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApplication.getInstance().getRequestManager().addRequest(imageRequest);
    }

    /**
     * Registers the Google account with a POST, since method code 1 is Volley's POST. Success
     * requires the returned "password" to equal the account id that was sent. The user is then
     * built from the reply, saved as the session user and handed to onSuccess.
     */
    private void register(final GoogleSignInAccount account, final String gcm, final String appid) {
        StringRequest jsonReq = new StringRequest(1, getUrl("Register"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String jsonResponse = extractJson(response);
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    String password = jsonObject.getString("password");
                    // A mismatch, such as a reply for another account, is reported as a failure
                    // and nothing is saved.
                    if (password.equals(account.getId())) {
                        ChatUser user = new ChatUser();
                        user.setUserCode(jsonObject.getString("id"));
                        user.setName(jsonObject.getString("name"));
                        user.setAuthenticity(jsonObject.getString("authenticity"));
                        user.setGcm(jsonObject.getString("gcm"));
                        user.setImagePath(jsonObject.getString("imagePath"));
                        user.setEmail(jsonObject.getString("email"));
                        MyApplication.getInstance().getSessionManager().saveUser(user);
                        listener.onSuccess("Register", user);
                    } else {
                        listener.onFailure("Register", "Failed to authenticate user");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field or a non-JSON body lands here, so each response still ends
                    // in exactly one callback.
                    listener.onFailure("Register", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("Register", error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", account.getDisplayName());
                params.put("email", account.getEmail());
                params.put("password", account.getId());
                // A missing photo is sent as an empty string instead of null.
                params.put("profilePic", (account.getPhotoUrl() == null) ? "" : account.getPhotoUrl().toString());
                params.put("gcm", gcm);
                params.put("appid", appid);
                return params;
            }

        };

        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Fetches one message by id. The caller's extra message is passed back unchanged alongside the
     * parsed one, so the caller can tie the result to its request.
     */
    private void fetchMessageById(final String messageId, final ChatMessage extra) {
        StringRequest jsonReq = new StringRequest(1, getUrl("GetMessageByID"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String jsonResponse = extractJson(response);
                    JSONObject jsonObjectall = new JSONObject(jsonResponse);

                    // Expects the message fields under "message" and the author under "USER" in
                    // the same top-level object.
                    JSONObject jsonObject = jsonObjectall.getJSONObject("message");

                    ChatMessage message = new ChatMessage();
                    message.setMessage(jsonObject.getString("message"));
                    message.setMessageID(jsonObject.getString("messageID"));
                    message.setCreatedAt(jsonObject.getString("createdAt"));
                    // "like" goes into seen count, "dislike" into reply count and "replyCount"
                    // into like count. MessageFooter reads the fields with the same mapping.
                    message.setSeenCount(jsonObject.getString("like"));
                    message.setReplyCount(jsonObject.getString("dislike"));
                    message.setLikeCount(jsonObject.getString("replyCount"));

                    // Parsing user
                    JSONObject aJsonObject = jsonObjectall.getJSONObject("USER");
                    // Unlike fetchChatMessages, the author's id is not read here, so the user code
                    // stays unset.
                    ChatUser user = new ChatUser();
                    user.setName(aJsonObject.getString("name"));
                    user.setAuthenticity(aJsonObject.getString("authenticity"));
                    user.setGcm(aJsonObject.getString("gcm"));
                    user.setImagePath(aJsonObject.getString("imagePath"));
                    message.setUser(user);
                    listener.onSuccess("GetMessageByID", message, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure("GetMessageByID", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("GetMessageByID", error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", messageId);
                return params;
            }

        };
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Reports a user, with createUser set to the signed-in user's code. The raw response string is
     * passed to onSuccess without parsing.
     */
    private void reportSpam(final String user, final String spam) {
        // The session user is read once when the request is built. getParams runs later when the
        // request is sent, so a session with no user fails there.
        final ChatUser chatUser = MyApplication.getInstance().getSessionManager().getUser();
        StringRequest jsonReq = new StringRequest(1, getUrl("ReportChatUserSpam"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess("ReportChatUserSpam", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("ReportChatUserSpam", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String createUser = chatUser.getUserCode();
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", user);
                params.put("createUser", createUser);
                params.put("spam", spam);
                return params;
            }
        };
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Sends a rating with point "1" or "0", as MessageFooter uses them. Success passes only the
     * point back, so the caller knows which counter to raise.
     */
    private void rateMessage(final String messageId, final String roomName, final String point) {
        final ChatUser chatUser = MyApplication.getInstance().getSessionManager().getUser();
        StringRequest jsonReq = new StringRequest(1, getUrl("RateMessage"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                extractJson(response);
                listener.onSuccess("RateMessage", point);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("RateMessage", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String userId = chatUser.getUserCode();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", userId);
                params.put("password", userId);
                params.put("point", point);
                params.put("id", messageId);
                params.put("RName", roomName);
                return params;
            }
        };
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Posts a new message. index is a caller-side request id that is sent as requestId and
     * returned in every callback, so the caller can match the reply to its pending item.
     */
    private void createMessage(final String message, final String index, final String room, final String isSub) {
        final ChatUser chatUser = MyApplication.getInstance().getSessionManager().getUser();
        StringRequest jsonReq = new StringRequest(1, getUrl("CreateMessage"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String jsonResponse = extractJson(response);
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    String newId = jsonObject.getString("messageID");
                    // The server answers "-1" for a request it already has, and this is reported
                    // as a failure carrying the index.
                    if (newId.equals("-1")) {
                        listener.onFailure("CreateMessage", "Message already sent to server", index);
                    } else {
                        // When isSub is "0" the new message id is recorded, and for any other
                        // isSub the room is recorded. For example, isSub "1" with room "42"
                        // records "42".
                        String currentId = isSub.equals("0") ? newId : room;
                        MyApplication.getInstance().getSessionManager().addMessageId(currentId);
                        listener.onSuccess("CreateMessage", index, newId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure("CreateMessage", e.getMessage(), index);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("CreateMessage", error.getMessage(), index);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                String userId = chatUser.getUserCode();
                String gcm = chatUser.getGcm();
                String name = chatUser.getName();
                String imagePath = chatUser.getImagePath();
                String authenticity = chatUser.getAuthenticity();

                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", userId);
                params.put("ChatMessage", message);
                // isChild is always sent as "0", whatever isSub is.
                params.put("isChild", "0");
                params.put("room", room);
                params.put("name", name);
                params.put("authenticity", authenticity);
                params.put("gcm", gcm);
                params.put("imagePath", imagePath);
                params.put("isSub", isSub);
                params.put("requestId", index);
                return params;
            }
        };
        // Each attempt waits 8 s, and one retry is allowed at the same timeout.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Fetches messages for id starting at rank. Each array element holds a "message" object and a
     * "USER" object, and the whole set goes to onSuccess as one list.
     */
    private void fetchChatMessages(final String id, final String rank, final String isSub) {
        final ChatUser chatUser = MyApplication.getInstance().getSessionManager().getUser();
        StringRequest jsonReq = new StringRequest(1, getUrl("GetChatMessages"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String jsonResponse = extractJson(response);
                List<ChatMessage> chatMessageList = new ArrayList<>();
                try {
                    // An empty array gives an empty list to onSuccess. A bad element throws out of
                    // the loop, so no partial list is ever delivered.
                    JSONArray jsonArray = new JSONArray(jsonResponse);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectall = jsonArray.getJSONObject(i);
                        JSONObject jsonObject = jsonObjectall.getJSONObject("message");
                        ChatMessage message = new ChatMessage();
                        message.setMessage(jsonObject.getString("message"));
                        message.setMessageID(jsonObject.getString("messageID"));
                        message.setCreatedAt(jsonObject.getString("createdAt"));
                        message.setCount(jsonObject.getString("totalMessage"));
                        message.setIndex(jsonObject.getString("rank"));
                        message.setSeenCount(jsonObject.getString("like"));
                        message.setReplyCount(jsonObject.getString("dislike"));
                        message.setLikeCount(jsonObject.getString("replyCount"));

                        // Parsing user
                        JSONObject aJsonObject = jsonObjectall.getJSONObject("USER");
                        ChatUser user = new ChatUser();
                        user.setUserCode(aJsonObject.getString("id"));
                        user.setName(aJsonObject.getString("name"));
                        user.setAuthenticity(aJsonObject.getString("authenticity"));
                        user.setGcm(aJsonObject.getString("gcm"));
                        user.setImagePath(aJsonObject.getString("imagePath"));
                        message.setUser(user);
                        chatMessageList.add(message);
                    }
                    listener.onSuccess("GetChatMessages", chatMessageList);
                } catch (JSONException e) {
                    listener.onFailure("GetChatMessages", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("GetChatMessages", error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                String userId = chatUser.getUserCode();
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("rank", rank);
                params.put("password", userId);
                params.put("isSub", isSub);
                return params;
            }
        };
        // Allows up to two attempts of 120 s each.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Fetches a user's profile and saves it through saveUser, as register does. The user code
     * comes from the requested id, not from the reply.
     */
    private void fetchChatUserDetail(final String id) {

        StringRequest jsonReq = new StringRequest(1, getUrl("GetChatUserDetail"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String jsonResponse = "";
                try {
                    jsonResponse = extractJson(response);
                    JSONObject jsonObjectall = new JSONObject(jsonResponse);
                    ChatUser user = new ChatUser();
                    user.setUserCode(id);
                    user.setName(jsonObjectall.getString("name"));
                    user.setAuthenticity(jsonObjectall.getString("authenticity"));
                    user.setGcm(jsonObjectall.getString("gcm"));
                    user.setImagePath(jsonObjectall.getString("imagePath"));
                    user.setEmail(jsonObjectall.getString("email"));
                    MyApplication.getInstance().getSessionManager().saveUser(user);
                    listener.onSuccess("GetChatUserDetail", user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure("GetChatUserDetail", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                listener.onFailure("GetChatUserDetail", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                return params;
            }
        };
        MyApplication.getInstance().getRequestManager().addRequest(jsonReq);
    }

    /**
     * Cuts any prefix before the JSON body. If the last '}' comes after the last ']', the result
     * starts at the first '{', otherwise at the first '['. For example, in "OK{\"a\":[1]}" the
     * last '}' sits at 10 and the last ']' at 9, so the result starts at the '{' at 2. With
     * neither bracket present, both last indexes are -1, the '[' search finds nothing and the
     * input comes back unchanged.
     */
    public String extractJson(String input) {
        int index;
        if (input.lastIndexOf("}") > input.lastIndexOf("]")) {
            index = input.indexOf("{");
        } else index = input.indexOf("[");

        if (index >= 0) {
            return input.substring(index);
        }
        return input;
    }

    /**
     * Casts params by position, so each caller must pass them in the order the matching private
     * method takes them, or a ClassCastException or ArrayIndexOutOfBoundsException is thrown here.
     * An unrecognised name falls to the empty default, and no request is sent.
     */
    public void execute(String method, Object... params) {
        getUrl(method);
        switch (method) {
            case "Register":
                register((GoogleSignInAccount) params[0], (String) params[1], (String) params[2]);
                break;
            case "GetAllCategory":
                break;
            case "GetChatGroupInCategory":
                break;
            case "CreateChatGroup":
                break;
            case "CreateMessage":
                createMessage((String) params[0], (String) params[1], (String) params[2], (String) params[3]);
                break;
            case "GetChatMessages":
                fetchChatMessages((String) params[0], (String) params[1], (String) params[2]);
                break;
            case "GetMessageByID":
                fetchMessageById((String) params[0], (ChatMessage) params[1]);
                break;
            case "GetChatUserDetail":
                fetchChatUserDetail((String) params[0]);
                break;
            case "RateMessage":
                rateMessage((String) params[0], (String) params[1], (String) params[2]);
                break;
            case "Uploadimage":
                uploadImage((Bitmap) params[0], (Uri) params[1], (String) params[2]);
                break;
            case "ReportChatUserSpam":
                reportSpam((String) params[0], (String) params[1]);
                break;
            default:
        }
    }
}
