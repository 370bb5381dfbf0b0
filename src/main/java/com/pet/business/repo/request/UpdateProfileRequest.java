/*
 * Profile update body carrying a new avatar and nickname, sent under the action in its annotation.
 */
package com.pet.business.repo.request;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

@ActionValue("pet.user.app.my.updateProfile")
public class UpdateProfileRequest extends BaseApiModel {
    /**
     * Both fields stay null until they are set.
     */
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
