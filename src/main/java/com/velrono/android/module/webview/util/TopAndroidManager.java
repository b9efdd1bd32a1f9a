/*
 * Converts item ids into tracking click URLs through the TOP client library's item convert call,
 * then opens a goshop URL or reports per-item results. trackOrder sends the request, and its
 * listener turns the reply into messages 6, 7 or 9 posted to mHandler. handleMessage then
 * broadcasts a goshop URL through doTbGoshop (what 6), or runs trackOrder again per id (what 9) or
 * for a parsed JSON list (what 14). Errors may retry with the primary client, or fall back to a
 * plain item URL. onDestroy clears queued messages and nulls context, and every listener callback
 * checks context to stop early.
 */
package com.velrono.android.module.webview.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.CartTipsItem;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IWebViewBusiness;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAndroidManager {
    
    protected Map<String, List<String>> taobaoMapRegexs ;
    
    public void setTaobaoMapRegexs(Map<String, List<String>> taobaoMapRegexs) {
        this.taobaoMapRegexs = taobaoMapRegexs;
    }
    
    private Context context ;
    private IWebViewUI mIWebViewUI ;
    private UrlBean urlBean ;

    /**
     * The urlBean kept here supplies the lc fields, uid, tracking id and default click URL that
     * doTbGoshop and the error fallbacks read on every later call.
     */
    public TopAndroidManager(Context context, IWebViewBusiness iWebViewBusiness, IWebViewUI iWebViewUI , UrlBean urlBean) {
        super();
        this.context =context ;
        this.mIWebViewUI = iWebViewUI ;
        this.urlBean = urlBean ;
    }
    
    /**
     * Parses a JSON array of strings, so ["12","34"] gives ["12","34"]. Malformed JSON is logged
     * and yields an empty list. A non-string element throws ClassCastException, which is not
     * caught here.
     */
    public List<String> uncheckJsonToList(String json){
        List<String> uncheckNumIids= new ArrayList<String>();
        JSONArray array;
        try {
            array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                uncheckNumIids.add((String) array.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uncheckNumIids;
    }
    
    /**
     * Each array element must be an object, and each key/value in it becomes Pair(value, key), so
     * [{"12":"Shoe"}] gives Pair("Shoe","12"). A JSONException partway through returns the pairs
     * collected so far.
     */
    public List<Pair<String, String>> checkJsonToList(String json){
        List<Pair<String, String>> uncheckNumIids= new ArrayList<Pair<String, String>>();
        JSONArray array;
        try {
            array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                JSONObject obj = (JSONObject) array.get(i);
                Iterator<String> it = obj.keys();
                while(it.hasNext()){
                    String key = it.next();
                    String title = obj.getString(key);
                    uncheckNumIids.add(new Pair<String, String>(title, key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uncheckNumIids;
    }
    
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs
     * this manager; the UI calls below rely on that being the main thread.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 6: // conversion result for a single item
                    // Messages from trackOrder put only click_url and numid, so Bundle.getDouble
                    // returns its default 0.0 for price and rate.
                    long numid = data.getLong("numid");
                    String clickurl = data.getString("click_url");
                    double price = data.getDouble("price");
                    double rate = data.getDouble("rate");
                    
                    // The value lookup runs only when update info exists and its switch is on. It
                    // runs alongside the goshop broadcast below and does not gate it.
                    if(VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.isGetVelronoPointSwitch()) {
                        new GetVelronoTask(context, numid, price, rate).execute2();
                    }

                    // An empty click_url means the item was not converted. The fallback is the
                    // plain item page built from the id with reason "1"; %1s only sets a minimum
                    // width of 1, so id 123 is inserted as "123".
                    if(TextUtils.isEmpty(clickurl)){
                        String reason = "1" ;
                        String url = String.format("http://a.m.taobao.com/i%1s.htm", String.valueOf(numid));
                        doTbGoshop(url,reason,"","",String.valueOf(numid));
                    }else{
                        // The two-argument overload passes a null reason, so the goshop URL
                        // carries tracking_id and pid but no reason or errcode.
                        doTbGoshop(clickurl,String.valueOf(numid));    
                    }
                    break;
                case 3:
                    mIWebViewUI.showProgressBar(context.getString(R.string.is_loading));
                    break;
                case 4:
                    mIWebViewUI.hideProgressBar();
                    break;
                case 10:
                    VelronoToast.makeText(context,"接口返回错误,请关闭页面重试",Toast.LENGTH_LONG).show();
                    break;
                // Sent by the batch path when returned ids cannot be matched. Each id is converted
                // in its own request, with only its own entry passed as content. A
                // non-numeric key throws NumberFormatException out of handleMessage.
                case 9: // track each item on its own
                    @SuppressWarnings("unchecked")
                    LinkedHashMap<String, String> errcontent = (LinkedHashMap<String, String>) msg.obj;
                    for(Map.Entry<String, String> entry : errcontent.entrySet()){
                        String id = entry.getKey();
                        Long numid2 = Long.parseLong(id);
                        LinkedHashMap<String, String> singleContent = new LinkedHashMap<String, String>();
                        singleContent.put(id, entry.getValue());
                        // The one-entry map makes numid.length 1 in the listener, so a reply
                        // lacking num_iid is matched to this id instead of sending message 9
                        // again.
                        trackOrder(Utils.getTopAndroidClient(context), 7, singleContent, numid2);
                    }
                    break;
                case 14: // track all items of a checked json list together
                    String combinedJsonstr = (String) msg.obj;
                    List<Pair<String, String>> allNumiids = checkJsonToList(combinedJsonstr);
                    // The array is sized to every pair. An id that fails to parse leaves its slot
                    // at 0 but is still sent, while the map skips it: ("A","12"),("B","x") gives
                    // numids [12,0] and map {12:A}.
                    long[] uncheckNumids = new long[allNumiids.size()];
                    LinkedHashMap<String, String> testerrcontent = new LinkedHashMap<String, String>();
                    for(int i=0;i<allNumiids.size();i++){
                        try{
                            Pair<String, String> sigalPair = allNumiids.get(i);
                            uncheckNumids[i]=Long.parseLong(sigalPair.second);
                            testerrcontent.put(sigalPair.second, sigalPair.first);
                        }catch(Exception e){
                            
                        }
                    }
                    // The batch uses the primary client, whereas the per-item path in case 9 uses
                    // the default client.
                    trackOrder(Utils.getTopAndroidClientPrimary(context), 7, testerrcontent, uncheckNumids);
                    break;
            }
        }
    };

    /**
     * 返利信息
     * @param numid
     * @param topAndroidClient
     */
    public void trackOrder( long numid, TopAndroidClient topAndroidClient) {
        // Type 6 reads only numid, so passing a null content map is fine here; only type 7
        // iterates content.
        TopAndroidManager.this.trackOrder(topAndroidClient, 6, null, numid);
    }
    
    /**
     * Type 6 ends in one message 6 per reply entry plus one for each unmatched requested id. Type
     * 7 ends in a single message 7 holding a CartTipsItem list, or in message 9 when ids cannot be
     * matched. content must be non-null for type 7.
     */
    protected void trackOrder( final TopAndroidClient topClient, final int type, final LinkedHashMap<String, String> content, long... numid) {
        TopParameters tpm = new TopParameters();
        tpm.setMethod("taobao.tbk.item.convert");
        tpm.addFields("click_url");
        tpm.addFields("num_iid");
        String numiidstr = "";
        // Joins the ids with commas and no trailing comma, so (12, 34) gives "12,34". An empty
        // varargs array gives an empty num_iids value.
        for(int i=0;i<numid.length;i++){
            if(i!=numid.length-1){
                numiidstr += numid[i]+",";
            }else{
                numiidstr += numid[i];
            }
        }
        tpm.addParam("num_iids", String.valueOf(numiidstr));
        tpm.addParam("adzone_id", "YOUR_ADZONE_ID");
        // click_url, jsonNumiid and item are listener fields rather than locals, so each loop
        // iteration overwrites the values left by the previous one.
        TopApiListener listener = new TopApiListener() {
            String click_url = null;
            long jsonNumiid ;
            ArrayList<CartTipsItem> item;
            // A missing tbk_item_convert_response throws JSONException, which is logged below with
            // nothing sent. A missing results object or an empty n_tbk_item array leaves trackLens
            // at 0 and takes the else branch.
            @Override
            public void onComplete(JSONObject jSon) {
                if(TopAndroidManager.this.context == null){
                    return;
                }
                try {
                    JSONObject response = jSon.getJSONObject("tbk_item_convert_response");
                    
                    int trackLens = 0;
                    JSONObject results = null;
                    JSONArray trackArray=null;
                    if(response != null&&response!=null){
                        results = response.optJSONObject("results");
                        if(results!=null){
                            trackArray = results.optJSONArray("n_tbk_item");   
                        }
                    }
                    if(trackArray!=null&&trackArray.length()!=0){
                        trackLens = trackArray.length();
                    }
                            
                    if(trackLens!=0){
                        Message msg;
                        switch (type){
                        case 6:
                            // temp starts with every requested id, and each returned num_iid is
                            // removed. Any id left over still gets a message 6 with a null
                            // click_url, so it falls back to the plain item page.
                            List<Long> temp = new ArrayList<Long>();
                            for(int j=0;j<numid.length;j++) {
                                temp.add(numid[j]);
                            }
                            for(int i=0;i<trackLens;i++){
                                JSONObject itemInfo = trackArray.getJSONObject(i);
                                click_url = itemInfo.optString("click_url");
                                jsonNumiid = itemInfo.optLong("num_iid");
                                // A click_url with no num_iid is paired with the id at the same
                                // index, which assumes the reply keeps request order. For request
                                // [12,34], such entries map to 12 and 34. A reply longer than
                                // numid throws, and the generic catch below logs it.
                                if(!TextUtils.isEmpty(click_url) && jsonNumiid == 0 ){
                                    jsonNumiid = numid[i];
                                }
                                // Long.valueOf makes this call remove(Object) by value; passing
                                // the raw long would pick remove(int) and remove by index.
                                temp.remove(Long.valueOf(jsonNumiid));
                                msg = TopAndroidManager.this.mHandler.obtainMessage(6);
                                if (msg == null) {
                                    msg = new Message();
                                }
                                msg.what = 6;
                                Bundle data = new Bundle();
                                data.putString("click_url", click_url);
                                data.putLong("numid", jsonNumiid);
                                msg.setData(data);
                                TopAndroidManager.this.mHandler.sendMessage(msg);
                            }
                            
                            //剩下没有返回过click_url的可认为都是没有利的
                            for(Long wrongid : temp) {
                                long tempid = wrongid;
                                msg = TopAndroidManager.this.mHandler.obtainMessage(6);
                                if (msg == null) {
                                    msg = new Message();
                                }
                                msg.what = 6;
                                Bundle data = new Bundle();
                                data.putString("click_url", null);
                                data.putLong("numid", tempid);
                                msg.setData(data);
                                TopAndroidManager.this.mHandler.sendMessage(msg);
                            }
                            break;

                        case 7:
                            // Every entry starts with hasVelrono false. Keys that are not numeric
                            // are skipped silently.
                            item = new ArrayList<CartTipsItem>();
                            Iterator<Map.Entry<String, String>> iter = content.entrySet().iterator();
                            while(iter.hasNext()){
                                try{
                                    Map.Entry<java.lang.String, java.lang.String> entry =  iter.next();
                                    String idKey = entry.getKey();
                                    String titleValue = entry.getValue();
                                    boolean hasVelrono = false;
                                    long singleId = Long.parseLong(idKey);
                                    CartTipsItem sigalItem = new CartTipsItem(titleValue,singleId,hasVelrono);
                                    item.add(sigalItem);
                                }catch(Exception e){
                                    
                                }
                            }
                            for(int i=0;i<trackLens;i++){
                                JSONObject itemInfo = trackArray.getJSONObject(i);
                                // As in case 6, optString and optLong give empty or 0 when a field
                                // is missing, so one incomplete entry does not abandon the batch.
                                click_url = itemInfo.optString("click_url");
                                jsonNumiid = itemInfo.optLong("num_iid");
                                if(!TextUtils.isEmpty(click_url) && jsonNumiid == 0 ){
                                    // With several ids, position cannot identify the item, so the
                                    // whole map goes to case 9 and return skips message 7. With
                                    // one id, numid[i] is that id only while i is 0.
                                    if(numid.length>1){
                                        // ids can't be matched, so track every item on its own
                                        msg = TopAndroidManager.this.mHandler.obtainMessage(9);
                                        if (msg == null) {
                                            msg = new Message();
                                        }
                                        msg.what = 9;
                                        msg.obj = content;
                                        TopAndroidManager.this.mHandler.sendMessage(msg);
                                        return;
                                    }else{
                                        jsonNumiid = numid[i];
                                    }
                                }
                                // Only an item whose id equals the returned num_iid and whose
                                // click_url is non-empty becomes true; all the others keep the
                                // false set above.
                                for(int j=0;j<item.size();j++){
                                    CartTipsItem sigalItem = item.get(j);
                                    if(sigalItem.id==jsonNumiid){
                                        if(!TextUtils.isEmpty(click_url)){
                                            sigalItem.hasVelrono = true;
                                        }
                                    }
                                }
                            }
                            // The list travels as a parcelable ArrayList under the key "item", so
                            // CartTipsItem must be Parcelable.
                            msg = TopAndroidManager.this.mHandler.obtainMessage(7);
                            if (msg == null) {
                                msg = new Message();
                            }
                            msg.what = 7;
                            Bundle data = new Bundle();
                            data
                                    .putParcelableArrayList("item", item);
                            msg.setData(data);
                            TopAndroidManager.this.mHandler.sendMessage(msg);
                            break;
                        }
                        
                    }else{
                        // No converted entries came back. Type 6 sends a null click_url for every
                        // requested id, and type 7 sends every parsable item with hasVelrono
                        // false.
                        Message msg;
                        switch (type) {
                        case 6:
                            for (long long1 : numid) {
                                msg = mHandler.obtainMessage(6);
                                if (msg == null) {
                                    msg = new Message();
                                }
                                msg.what = 6;
                                Bundle data = new Bundle();
                                data.putString("click_url", null);
                                data.putLong("numid", long1);
                                msg.setData(data);
                                mHandler.sendMessage(msg);
                            }
                            break;

                        case 7:
                            item  = new ArrayList<CartTipsItem>();
                            Iterator<Map.Entry<String, String>> iters = content.entrySet()
                                    .iterator();
                            while (iters.hasNext()) {
                                try {
                                    java.util.Map.Entry<String, String> entry = iters
                                            .next();
                                    String key = entry.getKey();
                                    String title = entry.getValue();
                                    
                                    boolean hasVelrono = false;
                                    long nid = Long.parseLong(key);
                                    CartTipsItem taobaoItem = new CartTipsItem(title,nid,hasVelrono);
                                    item.add(taobaoItem);
    
                                } catch (Exception e) {
    
                                }
                            }

                            Message msg2 = mHandler.obtainMessage(7);
                            if (msg2 == null) {
                                msg2 = new Message();
                            }
                            msg2.what = 7;
                            Bundle data = new Bundle();
                            data.putParcelableArrayList("item", item);
                            msg2.setData(data);
                            mHandler.sendMessage(msg2);

                            break;
                        }
                    }
                        
                    } catch (JSONException e) {
                        // Any other failure, such as a reply index past numid, is also only
                        // logged, and no message is sent for the request.
                        e.printStackTrace();
                    } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Retries go to the primary client with the same type, content and ids. The first
            // branch checks the default client's app key, not topClient's. The second branch swaps
            // the two keys first when the error code is in the configured list. A retry builds a
            // new listener, so it can take these branches again. Any other error opens the
            // fallback for single-id requests with reason "2" and always logs the error code.
            @Override
            public void onError(ApiError error) {
                if(TopAndroidManager.this.context == null){
                    return;
                }
                if(isPrepareKey(Utils.getTopAndroidClient(context))) {
                    VelronoApplication.prepareKeyError = true;
                    TopAndroidClient topAndroidClientPrimary = Utils.getTopAndroidClientPrimary(context);
                    trackOrder(topAndroidClientPrimary, type, content, numid);
                    
                }else if(VelronoApplication.configResource.getTaobao_api_error_code().apiErrors.contains(error.getErrorCode())){
                    Utils.swapTwoKeys(context);
                    TopAndroidClient topAndroidClientPrimary = Utils.getTopAndroidClientPrimary(context);
                    trackOrder(topAndroidClientPrimary, type, content, numid);
                }else{
                    // Batches of more than one id get no fallback page; they are only logged.
                    if(numid.length ==1){
                        String url;
                        if (TextUtils.isEmpty(TopAndroidManager.this.urlBean.getDefaultSclick())) {
                            url = String.format("http://a.m.taobao.com/i%1s.htm", String.valueOf(numid[0]));
                        } else {
                            url = TopAndroidManager.this.urlBean.getDefaultSclick();
                        }
                        doTbGoshop(url,"2",error.getErrorCode(),"",String.valueOf(numid[0]));
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mobile", Utils.getMobileInfo());
                    map.put("errorcode", error.getErrorCode());
                    UserActLogCenter.onEvent(context, "TopClient-Error", map);
                }
            }

            // Exceptions are never retried. A single-id request opens the fallback with reason "3"
            // and the exception text in the exception argument. Every exception is logged.
            @Override
            public void onException(Exception ex) {
                if(TopAndroidManager.this.context == null){
                    return;
                }
                if(numid.length ==1){
                    String url;
                    if (TextUtils.isEmpty(TopAndroidManager.this.urlBean.getDefaultSclick())) {
                        url = String.format("http://a.m.taobao.com/i%1s.htm", String.valueOf(numid[0]));
                    } else {
                        url = TopAndroidManager.this.urlBean.getDefaultSclick();
                    }
                    doTbGoshop(url,"3","",ex.toString(),String.valueOf(numid[0]));
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mobile", Utils.getMobileInfo());
                map.put("exception", ex.toString());
                UserActLogCenter.onEvent(context, "TopClient-Exception", map);
                
            }
            
        };
        topClient.api(tpm, null, listener,true);
    }
    
    /**
     * Returns true only when the config holds a prep key and the client's app key equals it. A
     * null config, null prep key or null app key all give false.
     */
    private boolean isPrepareKey(TopAndroidClient topAndroidClientPrimary) {
        if (VelronoApplication.configResource.getTaobaoAppKey() != null && VelronoApplication.configResource.getTaobaoAppKey().prep != null) {
            TaobaoKey preKey = VelronoApplication.configResource.getTaobaoAppKey().prep;
            String appKey = topAndroidClientPrimary.getAppKey();
            if (appKey != null && appKey.equals(preKey.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a value for one item from its id, the current user id, the price and the rate. A
     * non-empty result replaces the web view title. Errors and empty results leave the title as it
     * is.
     */
    private class GetVelronoTask extends FLGenericTask<String> {
        long numid;
        double rate;
        double price;
        
        public GetVelronoTask(Context context, long numid, double price, double rate) {
            super(context);
            this.numid = numid;
            this.price = price;
            this.rate = rate;
        }

        @Override
        protected void onTaskBegin() {}

        @Override
        protected void onAnyError(int responseCode, String errorMsg) {}

        @Override
        protected String getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getTaobaoVelronoByid(ctx, numid, VelronoApplication.userAuthdata.id, price, rate);
        }

        @Override
        protected void onSuccess(String result) {
            if(TextUtils.isEmpty(result)) {
                return;
            }
            
            mIWebViewUI.setTitle(result, null);
        }

        @Override
        protected void onTaskFinished() {
            
        }
    }
    
    /**
     * Removing every queued message stops the handler cases from running after teardown. A null
     * context makes the listener callbacks return at their first check.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        context =null;
    }
    
    protected void doTbGoshop(String url,String pid) {
       doTbGoshop(url,null,null,null,pid);
    }

    /**
     * Builds a new UrlBean with fixed id "712" and the lc fields copied from this manager's bean,
     * wraps it in a goshop URL, then appends raw parameters. Reason "1", empty errcode and pid 123
     * give "...&reason=1&errcode=&pid=123". The result is broadcast with the context's class name,
     * so context must still be set.
     */
    protected void doTbGoshop(String url,String reason,String errocode,String exception,String pid) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        UrlBean urlBean = new UrlBean();
        urlBean.setUrl(url);
        urlBean.setLcOutside(this.urlBean.getLcOutside());
        urlBean.setLcInUrl(this.urlBean.getLcInUrl());
        urlBean.setId("712");
        
       
        String tbUrl = null;
        // uid is copied only when a reason is given, so the plain click_url path omits it.
        if (!TextUtils.isEmpty(reason)) {
            urlBean.setUid(this.urlBean.getUid());
            tbUrl = UrlBusiness.buildGoshop(urlBean)+(TextUtils.isEmpty(this.urlBean.getGsTrackId())? "":"&tracking_id="+this.urlBean.getGsTrackId())+"&reason=" + reason+"&errcode="+errocode+"&pid="+pid;
        }else{
            tbUrl = UrlBusiness.buildGoshop(urlBean)+(TextUtils.isEmpty(this.urlBean.getGsTrackId())? "":"&tracking_id="+this.urlBean.getGsTrackId())+"&pid="+pid;
        }
        
        Intent tbGoshopIntent = new Intent(Const.ACTION_START_GOSHOP);
        tbGoshopIntent.putExtra("extra_goshop_url", tbUrl);
        tbGoshopIntent.putExtra("class_name", context.getClass().getName());
        context.sendBroadcast(tbGoshopIntent);
    }
    
    StringBuffer contentJsonSb;
    AlertDialog dialog ;
    
}
