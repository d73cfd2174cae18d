package it.dornelor.cdom.c_pad_views.login.model;

import com.google.gson.annotations.SerializedName;

import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the LoginUser reply, read with Gson: the outcome, the roles of the account and the
 * CDoms paired with it.
 */
public class LoginResponse {

    @SerializedName("Success")
    private boolean success;
    @SerializedName("Roles")
    private List<Role> roles = new ArrayList<>();
    @SerializedName("Cdoms")
    private List<CPad> cdoms = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public List<CPad> getCdoms() {
        return cdoms;
    }
}
