package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A shop's info for the browser: its id and name, the order-following notes (and those of its app), the
 * cashback text, whether the notes are new and when they changed, and the action of its entry.
 */
public class ShopInfoBean implements Serializable {

    private String m_id;
    private String m_name;
    private String m_info;
    private String m_info_jump_3rdApp;
    private String m_updata;
    private String m_update_time;
    private String velrono;
    private SuperfanActionBean action;

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public void setM_info(String m_info) {
        this.m_info = m_info;
    }

    public void setM_info_jump_3rdApp(String m_info_jump_3rdApp) {
        this.m_info_jump_3rdApp = m_info_jump_3rdApp;
    }

    public void setM_updata(String m_updata) {
        this.m_updata = m_updata;
    }

    public void setM_update_time(String m_update_time) {
        this.m_update_time = m_update_time;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
}
