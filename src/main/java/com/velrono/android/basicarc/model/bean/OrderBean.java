/*
 * Turns one order JSON object, or an array of them, into an OrderBean that serves both the order
 * list and the order detail page, with the display text built at parse time. extractFromJson reads
 * the raw fields and formats the purchase date. It then builds the rebate amount text in two
 * passes: first from the rebate type (fltype), then rewritten by the rebate state (fanlistate).
 * Finally it reads the products array into ProductBean items and picks a picture. The getters
 * mostly return the stored values, but getReviewInfo supplies fallback text when no review info
 * was parsed.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.JsonParser;
import com.velrono.android.basicarc.util.StringFormater;
import com.velrono.android.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 订单以及详情都用它
 */
public class OrderBean {

	private static final int TYPE_VELRONO_CASH = 1;
	private static final int TYPE_VELRONO_CREDIT = 2;

    private static final int ID_VENDOR_TAOBAO = 712;
	
	private int vendorName;
	private int id;
	private String oid;
	private float price;
	/**
	 * Display form of price, produced by StringFormater.getFormatPriceOrder during parsing;
	 * setPrice does not refresh it.
	 */
	private String priceSpan;
	private int userid;
	/**
	 * Holds a labelled text (the account_center_orderdetail_date_order label, ": ", then the
	 * formatted time), not a raw date.
	 */
	private String buydate;
	/**
	 * Raw estimatedDate string from the JSON, inserted as-is into the estimate_into_account text.
	 */
	private String fanlidate;
	
	private int totalnum;
	private int vendorid;
	
	private int topicId;
	private String shopName;
	private String pic;
	
	/**
	 * Text telling when the rebate reaches the account: the estimated-date wording, or in state 1
	 * the confirm date when fldate is positive.
	 */
	private String velrono;
	private String velronoDesp; // 返利状态
    	private int fanlistate; // 状态id
	private String remark; // 备注信息
	private String reviewInfo;// 申诉审核通过返回的信息

    	private int iswap;
	/**
	 * Starts as an empty list so that extractFromJson can append to it through getProductBeans
	 * without a null check.
	 */
	private ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();
	private String sourcetype;
	

	/**
	 * 获取多个{@link OrderBean}的JSON解析{@link JSONArray}
	 * @param jsonArray 数组
	 * @return {@link ArrayList} { @link OrderBean} 订单的集合
	 * @throws JSONException
	 */
	public static ArrayList<OrderBean> extractFromJsonArray(JSONArray jsonArray) throws JSONException {
        // Keeps the array order, and any element that fails to parse throws, so no partial list is
        // returned.
        ArrayList<OrderBean> list = new ArrayList<OrderBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(extractFromJson(jsonArray.getJSONObject(i)));
        }
        return list;
    }
	/**
	 * 解析订单以及详情
	 * @param order
	 * @return {@link OrderBean}
	 * @throws JSONException  json异常
	 */
	public static OrderBean extractFromJson(JSONObject order) throws JSONException {
		OrderBean orderBean = new OrderBean();
		// orderid and ordernum are read with getInt/getString, which throw JSONException when the
		// key is missing; estimatedDate and shopname are read the same way, so all four keys are
		// required.
		orderBean.id = order.getInt("orderid");
		orderBean.oid = order.getString("ordernum");
		orderBean.price = (float) JsonParser.getDoubleSafe(order, "productprice");
		orderBean.priceSpan = StringFormater.getFormatPriceOrder(orderBean.getPrice());		
		orderBean.totalnum = JsonParser.getIntSafe(order, "productnum");

		orderBean.vendorid = JsonParser.getIntSafe(order, "shopid");
		long timeLong = JsonParser.getLongSafe(order, "inputdate");
		// inputdate is in seconds and timeLong is a long, so multiplying by 1000 gives
		// milliseconds without overflow, e.g. 1500000000 becomes 1500000000000.
		orderBean.buydate = VelronoApplication.instance.getString(R.string.account_center_orderdetail_date_order) + ": " + StringFormater.getFormatTimeSimple(timeLong * 1000);
		double estimatedPrice = 0;
		String velronoDesp;
		int type = JsonParser.getIntSafe(order, "fltype");
		// An explicit default of -1 matches no case in the state switch, so an order without
		// fanlistate keeps the text from the first pass.
		int fanlistate = JsonParser.getIntSafe(order, "fanlistate",-1);
		orderBean.fanlistate=fanlistate;
        orderBean.iswap = JsonParser.getIntSafe(order, "iswap");
        // When reviewinfo is absent the field stays null, and getReviewInfo then returns the
        // check_success_msg text.
        if (order.has("reviewinfo")) {
            orderBean.reviewInfo = order.getString("reviewinfo");
        }
		// optString yields an empty string, not null, when sourcetype is missing.
		orderBean.sourcetype = order.optString("sourcetype");
		// This first pass builds the amount text from fltype: 1 reads velrono as money, 2 reads
		// point as an integer, and any other value falls back to the money form. A zero amount
		// with fanlistate 0 shows the velrono_success_condition text in place of the amount.
		switch (type) {
		case TYPE_VELRONO_CASH:
			estimatedPrice = JsonParser.getDoubleSafe(order, "velrono");
			if (estimatedPrice == 0 && fanlistate == 0) {
				velronoDesp = VelronoApplication.instance.getString(R.string.velrono_success_condition);
			}else {
				velronoDesp = StringFormater.getFormatPriceOrder(JsonParser.getDoubleSafe(order, "velrono")) + VelronoApplication.instance.getString(R.string.yuan);
			}
			break;
		case TYPE_VELRONO_CREDIT:
			// For credit orders the integer point value is stored in the double so that the shared
			// zero test works; e.g. point 0 with state 0 gives the velrono_success_condition text.
			estimatedPrice = JsonParser.getIntSafe(order, "point");
			if (estimatedPrice == 0 && fanlistate == 0) {
				velronoDesp = VelronoApplication.instance.getString(R.string.velrono_success_condition);
			}else {
				velronoDesp =  JsonParser.getIntSafe(order, "point") + VelronoApplication.instance.getString(R.string.fb);
			}
			break;
		default:
			estimatedPrice = JsonParser.getDoubleSafe(order, "velrono");
			if (estimatedPrice == 0 && fanlistate == 0) {
				velronoDesp = VelronoApplication.instance.getString(R.string.velrono_success_condition);
			}else {
				velronoDesp = StringFormater.getFormatPriceOrder(JsonParser.getDoubleSafe(order, "velrono")) + VelronoApplication.instance.getString(R.string.yuan);
			}
		}
		// estimatedDate is required here, so a missing key throws before velronoDesp or the
		// products are set.
		orderBean.fanlidate = order.getString("estimatedDate");
		if (order.has("remark")) {
			orderBean.remark = order.getString("remark");
		} else {
			orderBean.remark = "";
		}
		// This default velrono text is set before the state switch so that states which don't touch
		// it keep the estimated-date wording.
		orderBean.setVelrono(String.format(VelronoApplication.instance.getString(R.string.estimate_into_account), "" + orderBean.getFanlidate()));
		switch (fanlistate) {
		case 0:
			// The velrono_success_condition text is compared by value, so it never gets a prefix;
			// the prefix is added only to a real amount. For example, a cash velrono of 3.5 in state
			// 0 gets the account_center_orderfanli prefix before "3.5" plus the yuan suffix.
			if (!velronoDesp.equals(VelronoApplication.instance.getString(R.string.velrono_success_condition))) {
				if (estimatedPrice == 0) {
					velronoDesp = VelronoApplication.instance.getString(R.string.velrono_success_condition);
				}else {
					velronoDesp = VelronoApplication.instance.getString(R.string.account_center_orderfanli) + velronoDesp;
				}
			}
			break;
		case 1:
			if (!velronoDesp.equals(VelronoApplication.instance.getString(R.string.velrono_success_condition))) {
				velronoDesp = VelronoApplication.instance.getString(R.string.order_status_done) + ": " + velronoDesp;
			}
			// fldate is in seconds; only a positive value replaces the estimated-date wording with
			// the formatted date plus velrono_already_confirm.
			long fldate = JsonParser.getLongSafe(order, "fldate");
			if (fldate > 0) {
				orderBean.setVelrono(StringFormater.getFormatDate(fldate * 1000) + VelronoApplication.instance.getString(R.string.velrono_already_confirm));
			}
			break;
		case 2:
			// States 2, 5 and 6 drop the amount entirely and show only the order_status_invalid
			// text.
			velronoDesp = VelronoApplication.instance.getString(R.string.order_status_invalid);
			break;
		// State 4 always adds the prefix, even to the velrono_success_condition text, and it sets
		// fanlidate and velrono again to the same values set before the switch.
		case 4:
				velronoDesp = VelronoApplication.instance.getString(R.string.account_center_orderfanli) + velronoDesp;
				orderBean.fanlidate  = order.getString("estimatedDate");
				orderBean.setVelrono(String.format(VelronoApplication.instance.getString(R.string.estimate_into_account), "" + orderBean.getFanlidate()));
			break;
		case 5:
			velronoDesp = VelronoApplication.instance.getString(R.string.order_status_invalid);
			break;
		case 6:
			velronoDesp = VelronoApplication.instance.getString(R.string.order_status_invalid);
			break;
		// Any other state, such as 3 or the -1 default, leaves velronoDesp exactly as the type
		// switch built it.
		default:
			break;
		}
		// Only the final text after both switches is stored; the intermediate forms are discarded.
		orderBean.velronoDesp = velronoDesp;

		orderBean.topicId = JsonParser.getIntSafe(order, "topic_id");
		// shopname is required; if it is missing the exception propagates and the whole bean is
		// lost.
		orderBean.shopName = order.getString("shopname");
		try {
			// The try covers only the products, so a missing or malformed products array leaves
			// pic unset, while the fields above stay parsed; products added before a failure stay
			// in the list.
			JSONArray productArray = order.getJSONArray("products");
			if (productArray.length() > 0) {
				for (int j = 0; j < productArray.length(); j++) {
					// The check looks at the last product each time, so pic is set only when the
					// last product has a non-empty productImage, and it then ends up holding that
					// last product's image.
					if (productArray.getJSONObject((productArray.length() -1)).optString("productImage") != null && !TextUtils.isEmpty(productArray.getJSONObject((productArray.length() -1)).optString("productImage"))) {
						orderBean.pic= productArray.getJSONObject(j).optString("productImage");
					}
					// Each ProductBean field is copied only when its key exists, so absent keys
					// leave that setter uncalled.
					ProductBean product = new ProductBean();
					if (productArray.getJSONObject(j).has("imgType")) {
						product.setImgType(productArray.getJSONObject(j).getString("imgType"));
					}
					if (productArray.getJSONObject(j).has("productImage")) {
						product.setProductImage(productArray.getJSONObject(j).getString("productImage"));
					}
					if (productArray.getJSONObject(j).has("productName")) {
						product.setProductName(productArray.getJSONObject(j).getString("productName"));
					}
					if (productArray.getJSONObject(j).has("productUrl")) {
						product.setProductUrl(productArray.getJSONObject(j).getString("productUrl"));
					}
					if (productArray.getJSONObject(j).has("shopId")) {
						product.setShopId(productArray.getJSONObject(j).getString("shopId"));
					}
					if (productArray.getJSONObject(j).has("goshopUrl")) {
						product.setGoshopUrl(productArray.getJSONObject(j).getString("goshopUrl"));
					}
					orderBean.getProductBeans().add(product);

				}

			}
		} catch (JSONException e) {
		}

		return orderBean;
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
	public String getPriceSpan() {
		return priceSpan;
	}
	public void setPriceSpan(String priceSpan) {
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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getVelronoDesp() {
		return velronoDesp;
	}
	public void setVelronoDesp(String velronoDesp) {
		this.velronoDesp = velronoDesp;
	}


	public int getFanlistate() {
		return fanlistate;
	}
	public void setFanlistate(int fanlistate) {
		this.fanlistate = fanlistate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ArrayList<ProductBean> getProductBeans() {
		return productBeans;
	}
	public void setProductBeans(ArrayList<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}
	public int getIswap() {
		return iswap;
	}
	public void setIswap(int iswap) {
		this.iswap = iswap;
	}
	/**
	 * 获取申诉信息
	 * @return
	 */
	public String getReviewInfo() {
        // TextUtils.isEmpty is true for null or a zero-length string, so either case returns the
        // localized check_success_msg in place of the stored value.
        if (reviewInfo == null || TextUtils.isEmpty(reviewInfo)) {
        	return VelronoApplication.instance.getString(R.string.check_success_msg);
        }
	    return reviewInfo;
	}
	public void setReviewInfo(String reviewInfo) {
        this.reviewInfo = reviewInfo;
    }
	public String getSourcetype() {
		return sourcetype;
	}
	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}
}
