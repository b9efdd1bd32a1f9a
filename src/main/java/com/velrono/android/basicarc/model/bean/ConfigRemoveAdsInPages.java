/*
 * Builds a map from an element name to the removal scripts for that element. streamParse reads the
 * top-level object and sends the string value of "content" to parseContent. parseContent parses
 * that string as a JSON array and expands each entry's script once per element. initFromJsonObject
 * reads nothing, so only streamParse fills the map.
 */
package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.streamparser.StreamParserUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ConfigRemoveAdsInPages extends JsonDataObject {

  public ConcurrentHashMap<String, String[]> bannerRemoveJsMap = new ConcurrentHashMap<>();
  
  public ConfigRemoveAdsInPages() {
    
  }
  public ConfigRemoveAdsInPages(String content) throws HttpException {
    super(content);
  }
  public ConfigRemoveAdsInPages(JSONObject json) throws HttpException {
    super(json);
  }
  
  @Override
  public ConfigRemoveAdsInPages initFromJsonObject(JSONObject json) throws HttpException {
    if (json == null) {
      return null;
    }
    return this;
  }
  
  /**
   * The parser must already sit on the object's START_OBJECT. Each loop step reads a field name
   * and moves to its value, then parses or skips it, until END_OBJECT.
   */
  public static ConfigRemoveAdsInPages streamParse(JsonParser parser) 
      throws Exception {
    ConfigRemoveAdsInPages rst = new ConfigRemoveAdsInPages();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldname = parser.getCurrentName();
      parser.nextToken();
      if("content".equals(fieldname)){
        parseContent(parser.getText(), rst);
      }
      else
        StreamParserUtil.skipNewNameField(parser);
    }
    return rst;
  }
  
  // 为每个待移除元素生成一段替换了占位符的js，按名称存入map
  private static void parseContent(String contentJSON, ConfigRemoveAdsInPages rst) throws Exception{
    // Clearing first makes a new parse replace earlier entries. Within one array, a repeated name
    // keeps the last entry.
    rst.bannerRemoveJsMap.clear();
    JsonParser contentParser = StreamParserUtil.getJsonFactory().createParser(contentJSON);
    contentParser.nextToken();
    while (contentParser.nextToken() != JsonToken.END_ARRAY) {
      MallJS map = MallJS.streamParse(contentParser);
      String elementName = map.getM_name();
      String js = map.getM_js();
      String placeHolder = map.getM_placeHolderINJS();
      String[] elementsTORemove = map.getM_elemetsTORemove();
      String[] mapJS = new String[elementsTORemove.length];
          
      for (int i=0; i < mapJS.length; i++){
        String item = elementsTORemove[i];
        // replaceAll treats the placeholder as a regular expression and the element as a
        // replacement pattern. With js "remove('PH')", placeholder "PH" and elements a and b, the
        // result is remove('a'), remove('b').
        mapJS[i] = js.replaceAll(placeHolder, item);
      }
      rst.bannerRemoveJsMap.put(elementName, mapJS);
    }
  }
}
