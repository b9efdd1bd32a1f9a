/*
 * Holds account status values from a JSON object with three nested sections ("message", "order"
 * and "dingdan") and can write them back in the same shape. extractFromJSON and toObject always
 * attach all three inner objects. Callers that got an instance from those factories can therefore
 * read the sections without null checks. The order's point value is stored divided by 100 and
 * written back multiplied by 100, so the two conversions mirror each other.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AccountNewInfo implements Serializable {

    private static final long serialVersionUID = 7609688388891417361L;

    private Message message;

    private Order order;

    private Dingdan dingdan;

    Message getMessage() {
        return message;
    }

    void setMessage(Message message) {
        this.message = message;
    }

    Order getOrder() {
        return order;
    }

    void setOrder(Order order) {
        this.order = order;
    }

    Dingdan getDingdan() {
        return dingdan;
    }

    void setDingdan(Dingdan dingdan) {
        this.dingdan = dingdan;
    }

    /**
     * The inner classes are non-static, so they are created through an owning instance, as in
     * info.new Message().
     */
    class Message implements Serializable {
        private static final long serialVersionUID = 582206828910430310L;
        private int isNew;

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }
    }

    class Order implements Serializable {
        private static final long serialVersionUID = 6474399776179570401L;
        private int newOrder;
        private double velrono;
        private double point;

        public int getNewOrder() {
            return newOrder;
        }

        public void setNewOrder(int newOrder) {
            this.newOrder = newOrder;
        }

        public double getVelrono() {
            return velrono;
        }

        public void setVelrono(double velrono) {
            this.velrono = velrono;
        }

        public double getPoint() {
            return point;
        }

        public void setPoint(double point) {
            this.point = point;
        }
    }

    class Dingdan implements Serializable {
        private static final long serialVersionUID = 8233930762963473672L;
        private int newDingdan;

        public int getNewDingdan() {
            return newDingdan;
        }

        public void setNewDingdan(int newDingdan) {
            this.newDingdan = newDingdan;
        }

    }

    /**
     * False both when no message object is attached and when is_new is zero or negative.
     */
    public boolean hasNewMessage() {

        if (message == null) {
            return false;
        }

        if (getMessage().getIsNew() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the dingdan section's count, not Order.newOrder. The order section's "new" value is
     * parsed and serialised, but no method here reads it.
     */
    public int getNewOrder() {
        return dingdan.getNewDingdan();
    }

    /**
     * Sums two amounts, with point already scaled down by 100. For example, velrono 5.0 and point
     * 250 in the JSON give 5.0 + 2.5 = 7.5.
     */
    public double getNewVelrono() {
        return order.getVelrono() + order.getPoint();
    }

    public static AccountNewInfo extractFromJSON(JSONObject jsonObject) {
        AccountNewInfo info = new AccountNewInfo();
        // All three inner objects are attached before parsing, so a missing section leaves zero
        // values rather than a null object.
        Message m = info.new Message();
        info.setMessage(m);
        Order o = info.new Order();
        info.setOrder(o);
        Dingdan dd = info.new Dingdan();
        info.setDingdan(dd);

        if (jsonObject != null) {
            JSONObject message = jsonObject.optJSONObject("message");
            if (message != null) {
                m.setIsNew(message.optInt("is_new"));
            }

            JSONObject order = jsonObject.optJSONObject("order");
            if (order != null) {
                o.setNewOrder(order.optInt("new"));
                // The value is cast to float before it is stored in a double field, so it keeps
                // only float precision.
                o.setVelrono((float) order.optDouble("velrono", 0));
                // On the wire, point is 100 times the stored value; for example, 250 is stored as
                // 2.5.
                o.setPoint((float) (order.optDouble("point", 0) / 100));
            }

            JSONObject dingdan = jsonObject.optJSONObject("dingdan");

            if (dingdan != null) {
                dd.setNewDingdan(dingdan.optInt("new"));
            }
        }

        return info;
    }

    public static String toJson(AccountNewInfo info) {
        // A null info yields the empty string rather than JSON.
        if (info == null) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject message = new JSONObject();
            message.put("is_new", info.getMessage().getIsNew());
            jsonObject.put("message", message);

            JSONObject order = new JSONObject();
            order.put("new", info.getOrder().getNewOrder());
            order.put("velrono", info.getOrder().getVelrono());
            // Multiplies back by 100 so that reading this output with extractFromJSON restores the
            // stored value, apart from float rounding on read.
            order.put("point", info.getOrder().getPoint() * 100);
            jsonObject.put("order", order);

            JSONObject dingdan = new JSONObject();
            dingdan.put("new", info.getDingdan().getNewDingdan());
            jsonObject.put("dingdan", dingdan);

            return NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static AccountNewInfo toObject(String str) {

        // Null, empty or malformed text falls through to a default instance with all three inner
        // objects and zero values, so this method never returns null.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return extractFromJSON(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AccountNewInfo info = new AccountNewInfo();
        Message m = info.new Message();
        info.setMessage(m);
        Order o = info.new Order();
        info.setOrder(o);
        Dingdan dd = info.new Dingdan();
        info.setDingdan(dd);

        return info;
    }
}
