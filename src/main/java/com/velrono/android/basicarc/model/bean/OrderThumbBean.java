/*
 * Parses one order JSON object into OrderThumbBean, a list-row form whose price and rebate texts
 * are Spannables coloured at parse time. The price text is built from a string resource and
 * coloured orange from its second character on. The rebate text is first built from fltype and
 * then rewritten by fanlistate. A green span is then placed between the first colon and the
 * amount's unit suffix. Unlike OrderBean, the estimated arrival date is computed here as the
 * purchase time plus 90 days.
 */
package com.velrono.android.basicarc.model.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.JsonParser;
import com.velrono.android.basicarc.util.StringFormater;
import com.velrono.android.lib.R;

import org.json.JSONException;
import org.json.JSONObject;

 /**
 * @description: 订单列表
 */
public class OrderThumbBean {
    private static final int ID_VENDOR_TAOBAO = 712;
    public static final int STATUS_ALL = 1;
    private static final int TYPE_VELRONO_CASH = 1;
    private static final int TYPE_VELRONO_CREDIT = 2;

    private int vendorName;
    private int id;
    private String oid;
    private float price;
    private Spannable priceSpan;
    private int userid;
    private String buydate;
    private String fanlidate;

    private int totalnum;
    private int vendorid;

    private int topicId;
    private String shopName;

    private Spannable velronoDesp;
    private String velrono;

    /**
     * @param context 上下文
     * @param ja 描述
     * @return {@link OrderThumbBean}
     * @throws JSONException
     */
    public static OrderThumbBean extractOrderThumbFromJSON(Context context, JSONObject ja) throws JSONException {
        OrderThumbBean bean = new OrderThumbBean();
        bean.id = ja.getInt("orderid");
        bean.oid = ja.getString("ordernum");
        bean.price = (float) JsonParser.getDoubleSafe(ja, "productprice");
        // The formatted price fills the placeholder in product_detail_price, e.g. price 12.5 is
        // formatted by getFormatPrice and inserted into that resource text.
        Spannable priceSpan = SpannableStringBuilder.valueOf(context.getString(R.string.product_detail_price, StringFormater.getFormatPrice(bean.getPrice())));

        // The orange span runs from index 1 to the end, so the first character of the resource
        // text stays uncoloured.
        priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_orange)), 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bean.priceSpan = priceSpan;
        bean.totalnum = JsonParser.getIntSafe(ja, "productnum");

        bean.vendorid = JsonParser.getIntSafe(ja, "shopid");
        long timeLong = JsonParser.getLongSafe(ja, "inputdate");
        // Uses getFormatTime and a colon without a following space.
        bean.buydate = VelronoApplication.instance.getString(R.string.account_center_orderdetail_date_order) + ":" + StringFormater.getFormatTime(timeLong * 1000);
        int type = JsonParser.getIntSafe(ja, "fltype");
        double estimatedPrice = 0;
        // Starts empty, and every fltype branch below assigns it, so the later equals calls never
        // see null.
        String velronoDesp = "";
        switch (type) {
        case TYPE_VELRONO_CASH:
            estimatedPrice = JsonParser.getDoubleSafe(ja, "velrono");
            // Here a zero amount shows order_status_ok whatever the state; that text is later
            // matched by value to keep the state prefixes off it.
            if (estimatedPrice == 0) {
                velronoDesp = VelronoApplication.instance.getString(R.string.order_status_ok);
            } else {
                velronoDesp = StringFormater.getFormatPrice(JsonParser.getDoubleSafe(ja, "velrono")) + VelronoApplication.instance.getString(R.string.yuan);
            }
            break;
        case TYPE_VELRONO_CREDIT:
            estimatedPrice = JsonParser.getIntSafe(ja, "point");
            if (estimatedPrice == 0) {
                velronoDesp = VelronoApplication.instance.getString(R.string.order_status_ok);
            } else {
                // Credit amounts end with the jifen text, which the span code below looks for next
                // to the yuan text.
                velronoDesp = JsonParser.getIntSafe(ja, "point") + VelronoApplication.instance.getString(R.string.jifen);
            }
            break;
        default:
            estimatedPrice = JsonParser.getDoubleSafe(ja, "velrono");
            if (estimatedPrice == 0) {
                velronoDesp = VelronoApplication.instance.getString(R.string.order_status_ok);
            } else {
                velronoDesp = StringFormater.getFormatPrice(JsonParser.getDoubleSafe(ja, "velrono")) + VelronoApplication.instance.getString(R.string.yuan);
            }
        }

        // A missing fanlistate defaults to -1 and falls to the default case, leaving the amount
        // text as it is and fanlidate and velrono null.
        switch (JsonParser.getIntSafe(ja, "fanlistate", -1)) {
        case 0:
            if (!velronoDesp.equals(VelronoApplication.instance.getString(R.string.order_status_ok))) {
                velronoDesp = VelronoApplication.instance.getString(R.string.account_center_orderfanli) + velronoDesp;
            }
            // Adds 90 days in milliseconds to the purchase time: 90*24*3600 is 7776000 in int, and
            // multiplying by 1000l makes it a long, 7776000000, before the addition.
            bean.fanlidate = StringFormater.getFormatMonth(timeLong * 1000 + 90 * 24 * 3600 * 1000l);
            // Wraps the estimate_into_account text in parentheses, e.g. "(" + text + ")".
            bean.setVelrono("(" + String.format(VelronoApplication.instance.getString(R.string.estimate_into_account), "" + bean.getFanlidate()) + ")");
            break;
        case 1:
            if (!velronoDesp.equals(VelronoApplication.instance.getString(R.string.order_status_ok))) {
                velronoDesp = VelronoApplication.instance.getString(R.string.order_status_done) + ":" + velronoDesp;
            }
            // In state 1 the confirm text is always written, whatever value getLongSafe returns
            // for fldate, and it is wrapped in parentheses like state 0.
            bean.setVelrono("(" + StringFormater.getFormatDate(JsonParser.getLongSafe(ja, "fldate") * 1000) + VelronoApplication.instance.getString(R.string.velrono_already_confirm) + ")");
            break;
        case 2:
            // State 2 replaces the amount with the order_status_invalid text.
            velronoDesp = VelronoApplication.instance.getString(R.string.order_status_invalid);
            break;
        default:
            break;
        }

        Spannable velronoDespSpanned = SpannableStringBuilder.valueOf(velronoDesp);
        // indexOf returns -1 when there is no colon, so start becomes 0 and the test below skips
        // colouring.
        int start = velronoDespSpanned.toString().indexOf(":") + 1;
        if (start != 0) {
            // The later of the yuan and jifen positions marks the end; if neither is found both
            // are -1 and end falls back to start, giving an empty span.
            int temp = Math.max(velronoDesp.indexOf(VelronoApplication.instance.getString(R.string.yuan)), velronoDesp.indexOf(VelronoApplication.instance.getString(R.string.jifen)));
            // Example: for order_status_done + ":" + "5" + yuan text, start is just after the
            // colon and end is the index of the yuan text, so only the amount is green.
            int end = Math.max(temp, start);
            velronoDespSpanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_green)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        bean.velronoDesp = velronoDespSpanned;

        bean.topicId = JsonParser.getIntSafe(ja, "topic_id");
        // shopname is required, and a missing key throws after all the work above, so no bean is
        // returned.
        bean.shopName = ja.getString("shopname");

        return bean;

    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public int getVendorid() {
        return vendorid;
    }

    public void setVendorid(int vendorid) {
        this.vendorid = vendorid;
    }

    public int getVendorName() {
        return vendorName;
    }

    public void setVendorName(int vendorName) {
        this.vendorName = vendorName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Spannable getPriceSpan() {
        return priceSpan;
    }

    public void setPriceSpan(Spannable priceSpan) {
        this.priceSpan = priceSpan;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getBuydate() {
        return buydate;
    }

    public void setBuydate(String buydate) {
        this.buydate = buydate;
    }

    public String getFanlidate() {
        return fanlidate;
    }

    public void setFanlidate(String fanlidate) {
        this.fanlidate = fanlidate;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Spannable getVelronoDesp() {
        return velronoDesp;
    }

    public void setVelronoDesp(Spannable velronoDesp) {
        this.velronoDesp = velronoDesp;
    }

}
