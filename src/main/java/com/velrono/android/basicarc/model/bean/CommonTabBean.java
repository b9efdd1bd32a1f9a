/*
 * Holds the display state of one tab or entry. This covers its id and name, icon URLs or local
 * resource ids, font colours, an action, news data, and three icon state beans for the selected,
 * momentary and default looks. Plain getters and setters carry the data. Only the two colour
 * getters substitute a default value. iconType has no getter and is read only through isActTab and
 * isActTabWithTitle. equals compares the identity, selection, icon id, text, action and news
 * fields of two tabs.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;

import java.io.Serializable;

/**
 * 公共活动model，包括普通底部tab、超级返利tab和app和未开启的任务入口
 */

public class CommonTabBean implements Serializable{

  private int id;
  private String name;
  private String defaultIcon;
  private String selectedIcon;
  private String key;
  private SuperfanActionBean action;
  
  private boolean selected;// 是否当前选中
  
  private int iconResId = -1; // 默认资源图片Id,活动资源id为-1
  private String iconType; // 当前tab类型，普通类型为空或者其他，活动类型1或2
  private String selectedFontColor; // 字体选中颜色，HEX 模式
  private String defaultFontColor; // 字体默认颜色，HEX 模式
  
  private EntryNewsBean news;
  
  private String groupIndentity;
  private int normalDefaultId = -1; //活动tab，未选中默认图片
  private int selectedDefaultId = -1; //活动tab，选中默认图片
  //新icon
  private TabBean.StateBean selectStateBean; //选中图片bean
  private TabBean.StateBean rocketStateBean; //瞬时图片bean
  private TabBean.StateBean defaultStateBean; //默认图片bean
  
  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDefaultIcon() {
    return defaultIcon;
  }

  public void setDefaultIcon(String defaultIcon) {
    this.defaultIcon = defaultIcon;
  }

  public String getSelectedIcon() {
    return selectedIcon;
  }

  public void setSelectedIcon(String selectedIcon) {
    this.selectedIcon = selectedIcon;
  }

  public SuperfanActionBean getAction() {
    return action;
  }

  public void setAction(SuperfanActionBean action) {
    this.action = action;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public int getIconResId() {
    return iconResId;
  }
  
  public void setIconResId(int iconResId) {
    this.iconResId = iconResId;
  }

  public void setIconType(String iconType) {
    this.iconType = iconType;
  }

  public String getSelectedFontColor() {
    // An empty or null colour falls back to "#ff000000", which is ARGB hex for opaque black, so
    // this getter never returns null or empty.
    return TextUtils.isEmpty(selectedFontColor)?"#ff000000":selectedFontColor;
  }

  public void setSelectedFontColor(String selectedFontColor) {
    this.selectedFontColor = selectedFontColor;
  }

  public String getDefaultFontColor() {
    // Same fallback as getSelectedFontColor, applied to the unselected colour.
    return TextUtils.isEmpty(defaultFontColor)?"#ff000000":defaultFontColor;
  }

  public void setDefaultFontColor(String defaultFontColor) {
    this.defaultFontColor = defaultFontColor;
  }

  public boolean isActTab() {
    // Only the exact string "1" counts. Null, empty or any other value gives false, which is the
    // normal-tab case.
    return "1".equals(iconType);
  }

  public boolean isActTabWithTitle() {
    // Only "2" matches, so a tab is never both an activity tab and an activity tab with title.
    return "2".equals(iconType);
  }
  
  @Override
  public boolean equals(Object o) {
    // This also rejects null, since instanceof is false for null.
    if (!(o instanceof CommonTabBean)) {
      return false;
    } 
    
    CommonTabBean bean = (CommonTabBean) o;
    // The primitive fields are checked first, and any mismatch returns false before the string and
    // object comparisons run.
    if ((bean.id != id) || (bean.selected != selected) || (bean.iconResId != iconResId) 
        || (bean.normalDefaultId != normalDefaultId)
        || (bean.selectedDefaultId != selectedDefaultId)) {
      return false;
    }
    // Strings are compared with Utils.isStringEqual, and the action and news objects with
    // Utils.compareEquals. The three TabBean.StateBean fields are not compared, so two tabs that
    // differ only in those are equal.
    if (!Utils.isStringEqual(bean.name, name) || !Utils.isStringEqual(bean.key, key)
        || !Utils.isStringEqual(bean.defaultIcon, defaultIcon)
        || !Utils.isStringEqual(bean.selectedIcon, selectedIcon)
        || !Utils.isStringEqual(bean.iconType, iconType)
        || !Utils.isStringEqual(bean.defaultFontColor, defaultFontColor)
        || !Utils.isStringEqual(bean.selectedFontColor, selectedFontColor)
        || !Utils.isStringEqual(bean.groupIndentity, groupIndentity)
        || !Utils.compareEquals(bean.action, action)
        || !Utils.compareEquals(bean.news, news)) {
      return false;
    }
    return true;
  }

  public EntryNewsBean getNews() {
    return news;
  }

  public void setNews(EntryNewsBean news) {
    this.news = news;
  }

  public String getGroupIndentity() {
    return groupIndentity;
  }

  public void setGroupIndentity(String groupIndentity) {
    this.groupIndentity = groupIndentity;
  }

  public int getNormalDefaultId() {
    return normalDefaultId;
  }

  public void setNormalDefaultId(int normalDefaultId) {
    this.normalDefaultId = normalDefaultId;
  }

  public int getSelectedDefaultId() {
    return selectedDefaultId;
  }

  public void setSelectedDefaultId(int selectedDefaultId) {
    this.selectedDefaultId = selectedDefaultId;
  }

  public TabBean.StateBean getSelectStateBean() {
    return selectStateBean;
  }

  public void setSelectStateBean(TabBean.StateBean selectStateBean) {
    this.selectStateBean = selectStateBean;
  }

  public TabBean.StateBean getRocketStateBean() {
    return rocketStateBean;
  }

  public void setRocketStateBean(TabBean.StateBean rocketStateBean) {
    this.rocketStateBean = rocketStateBean;
  }

  public TabBean.StateBean getDefaultStateBean() {
    return defaultStateBean;
  }

  public void setDefaultStateBean(TabBean.StateBean defaultStateBean) {
    this.defaultStateBean = defaultStateBean;
  }
}
