/*
 * Models a player account: server id, login, email, avatar, device id, social-login fields, state,
 * an extension object, an optional location and a currency balance. populate reads the server's
 * JSON and toJson writes it back under the same keys, including the "ballance" spelling, so both
 * must change together. Identity in equals rests on the id when both users have one, and otherwise
 * on a case-insensitive login match.
 */
package garteto.model2;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public static enum Gender {
        FEMALE,
        MALE,
        UNKNOWN;
    }

    /**
     * Lookup from lower-case state name to UserState, filled once when the class loads.
     */
    private static HashMap statesByName;

    static {
        statesByName = null;
        statesByName = new HashMap();
        statesByName.put("anonymous", UserState.anonymous);
        statesByName.put("registered", UserState.registered);
        statesByName.put("deleted", UserState.deleted);
        statesByName.put("device", UserState.device);
        statesByName.put("pending", UserState.pending);
        statesByName.put("suspended", UserState.suspended);
    }

    private Integer id;
    private String email;
    private String avatar;
    private String login;
    private String nickname;
    private String deviceId;
    private Gender gender;
    private UserState state;
    private JSONObject userExt;
    private Location location;
    private Balance balance;
    private String socialProvider;
    private String fbId;
    private String fbProfileUrl;
    private String fbToken;
    private String displayName;
    private boolean active;

    /**
     * A new user is anonymous, with gender UNKNOWN, an empty extension object and no balance or
     * location.
     */
    public User() {
        id = null;
        email = null;
        avatar = null;
        login = null;
        nickname = null;
        deviceId = null;
        gender = Gender.UNKNOWN;
        state = UserState.anonymous;
        userExt = new JSONObject();
        location = null;
        balance = null;
        socialProvider = null;
        fbId = null;
        fbProfileUrl = null;
        fbToken = null;
        displayName = null;
        active = false;
    }

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Creates a zero balance on first access, so callers and toJson never see null here.
     */
    public Balance getBalance() {
        if (balance == null) {
            balance = new Balance(BigDecimal.ZERO);
        }
        return balance;
    }

    public String getFbId() {
        return fbId;
    }

    /**
     * An absent profile URL is reported as an empty string, which is also what toJson writes.
     */
    public String getFbProfileUrl() {
        return fbProfileUrl != null ? fbProfileUrl : "";
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    /**
     * Falls back in order: the server "name", then the login unless it starts with "player_", then
     * "picsinfan". For example, login "player_42" with no name gives "picsinfan", while login
     * "hero" gives "hero".
     */
    public String getDisplayName() {
        return displayName != null ? displayName : login != null && !login.startsWith("player_") ? login : "picsinfan";
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Keys absent from json keep their current values. The state string must match a UserState
     * constant exactly, or valueOf throws IllegalArgumentException. user_ext is a string of JSON
     * text parsed into an object.
     */
    public void populate(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getInt("id");
        }

        if (json.has("email")) {
            email = json.getString("email");
        }

        if (json.has("login")) {
            login = json.getString("login");
        }

        if (json.has("device_id")) {
            deviceId = json.getString("device_id");
        }

        if (json.has("avatar")) {
            avatar = json.getString("avatar");
        }

        if (json.has("state")) {
            state = UserState.valueOf(json.getString("state"));
        }

        if (json.has("user_ext")) {
            userExt = new JSONObject(json.getString("user_ext"));
        }

        if (json.has("social_provider")) {
            socialProvider = json.getString("social_provider");
        }

        if (json.has("fb_id")) {
            fbId = json.getString("fb_id");
        }

        if (json.has("fb_profile_url")) {
            fbProfileUrl = json.getString("fb_profile_url");
        }

        if (json.has("fb_token")) {
            fbToken = json.getString("fb_token");
        }

        if (json.has("name")) {
            displayName = json.getString("name");
        }

        if (json.has("ballance")) {
            balance = new Balance(json.getJSONObject("ballance"));
        }

        if (json.has("location")) {
            // has alone is not enough here. A null or non-object location value is skipped and the
            // previous location is kept.
            if (json.optJSONObject("location") != null) {
                location = new Location(json.getJSONObject("location"));
            }
        }
    }

    /**
     * The "name" key receives getDisplayName, so a user with no name round-trips with the fallback
     * stored as its display name. Location is written only when set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", getId());
        json.put("email", getEmail());
        json.put("login", getLogin());
        json.put("device_id", getDeviceId());
        json.put("avatar", getAvatar());
        json.put("state", state.toString());
        json.put("user_ext", userExt.toString());
        json.put("social_provider", getSocialProvider());
        json.put("ballance", getBalance().toJson());
        json.put("fb_id", getFbId());
        json.put("fb_profile_url", getFbProfileUrl());
        json.put("fb_token", getFbToken());
        json.put("name", getDisplayName());

        if (getLocation() != null) {
            json.put("location", getLocation().toJson());
        }

        return json;
    }

    @Override
    public int hashCode() {
        byte result = 1;
        int result1 = result * 31 + (getId() == null ? 0 : getId().hashCode());
        result1 = result1 * 31 + (getLogin() == null ? 0 : getLogin().hashCode());
        return result1;
    }

    /**
     * Two users with ids are equal only if the ids match. If either id is missing, the logins
     * decide, ignoring case, and a missing login on either side means not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            User other = (User) obj;
            if (getId() != null && other.getId() != null) {
                return getId().equals(other.getId());
            } else {
                String thisLogin = getLogin();
                String otherLogin = other.getLogin();
                return thisLogin != null && otherLogin != null ? thisLogin.equalsIgnoreCase(otherLogin) : false;
            }
        }
    }

    public static enum UserState {
        anonymous,
        device,
        registered,
        deleted,
        pending,
        suspended;
    }
}
