/*
 * Carries one second-floor entry as parsed from JSON by Gson through the @SerializedName keys, and
 * is Serializable so it can be passed or stored as a whole. It has getters only and no setters.
 * equals and hashCode both cover all nine fields, so two beans match only when every field
 * matches, with the nested image, action and time beans compared through their own equals.
 */
package com.velrono.android.module.secondfloor;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TimeInfoPhpBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecondFloorBean implements Serializable{

    /**
     * A fixed serial version keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -9199085107937471100L;
    @SerializedName("id")
    private String id;
    @SerializedName("fg_image")
    private ImageBean fg_image;
    @SerializedName("bg_color")
    private String bg_color;
    @SerializedName("action")
    private SuperfanActionBean action;
    @SerializedName("adv_notice")
    private String adv_notice;
    @SerializedName("need_adv_notice")
    private boolean need_adv_notice;
    @SerializedName("time_info")
    private TimeInfoPhpBean time_info;
    @SerializedName("trans_image")
    private ImageBean trans_image;
    @SerializedName("refresh_text_color")
    private String refresh_text_color;

    public String getId() {
        return id;
    }

    public ImageBean getFg_image() {
        return fg_image;
    }

    public String getBg_color() {
        return bg_color;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public String getAdv_notice() {
        return adv_notice;
    }

    public boolean isNeed_adv_notice() {
        return need_adv_notice;
    }

    public TimeInfoPhpBean getTime_info() {
        return time_info;
    }

    public ImageBean getTrans_image() {
        return trans_image;
    }

    public String getRefresh_text_color() {
        return refresh_text_color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so a subclass instance never equals a SecondFloorBean.
        if (o == null || getClass() != o.getClass())
            return false;

        SecondFloorBean that = (SecondFloorBean) o;

        // The boolean is compared first; each object field after it treats two nulls as equal and
        // a null against a non-null as different.
        if (need_adv_notice != that.need_adv_notice)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (fg_image != null ? !fg_image.equals(that.fg_image) : that.fg_image != null)
            return false;
        if (bg_color != null ? !bg_color.equals(that.bg_color) : that.bg_color != null)
            return false;
        if (action != null ? !action.equals(that.action) : that.action != null)
            return false;
        if (adv_notice != null ? !adv_notice.equals(that.adv_notice) : that.adv_notice != null)
            return false;
        if (time_info != null ? !time_info.equals(that.time_info) : that.time_info != null)
            return false;
        if (trans_image != null ? !trans_image.equals(that.trans_image) : that.trans_image != null)
            return false;
        return refresh_text_color != null ? refresh_text_color.equals(that.refresh_text_color) : that.refresh_text_color == null;
    }

    @Override
    public int hashCode() {
        // 31-multiplier hash over the same fields as equals, in the same order, with null counted
        // as 0 and the boolean as 1 or 0; an all-null bean with notice off hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (fg_image != null ? fg_image.hashCode() : 0);
        result = 31 * result + (bg_color != null ? bg_color.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (adv_notice != null ? adv_notice.hashCode() : 0);
        result = 31 * result + (need_adv_notice ? 1 : 0);
        result = 31 * result + (time_info != null ? time_info.hashCode() : 0);
        result = 31 * result + (trans_image != null ? trans_image.hashCode() : 0);
        result = 31 * result + (refresh_text_color != null ? refresh_text_color.hashCode() : 0);
        return result;
    }
}
