/*
 * Provides process-wide access to quote data and news data. Quote lookups are static and go
 * through the shared iqStorage, creating an empty QuoteStruct the first time a code is asked for.
 * News calls go through the lazily created singleton, which forwards each one to its own
 * NewsStorage. resetMap acts on iqStorage only.
 */
package com.talrotia.library.storage.tqstorage;

import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.newsstruct.NewsFilterInfo;
import com.talrotia.library.storage.struct.newsstruct.NewsInfo;
import com.talrotia.library.storage.struct.newsstruct.NewsInfoList;
import com.talrotia.library.storage.struct.newsstruct.NewsInfoMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TQStorageController {

    /**
     * The single instance, created on the first getInstance call and reused after that.
     */
    private static TQStorageController iqsStorageController;

	/**
	 * Static and public, so every caller shares this one quote store whether or not getInstance
	 * has been called.
	 */
	public static TQStorage iqStorage = new TQStorage();

    /**
     * Package-private and created together with the controller, so each controller owns exactly
     * one NewsStorage.
     */
    NewsStorage newsStorage = new NewsStorage();

	private ChartConfigStorage chartConfigStorage = new ChartConfigStorage();

    private TQStorageController() {
    }

    /**
     * Synchronized on the class, so two threads calling this for the first time cannot create two
     * controllers.
     */
    public static synchronized TQStorageController getInstance() {
        if (iqsStorageController == null) {
            iqsStorageController = new TQStorageController();
        }
        return iqsStorageController;
    }
    
    //======================QuoteStruct=======================
    public static synchronized QuoteStruct getIQStorage(String code){
        // Get-or-create: an unknown code gets a new QuoteStruct, which is put into iqStorage under
        // that code before it is returned, so the result is never null.
        QuoteStruct quoteStruct = (QuoteStruct) iqStorage.getMap().get(code);
        if(quoteStruct == null){
            quoteStruct = new QuoteStruct(code);
            iqStorage.put(code,quoteStruct);
        }
        return quoteStruct;
    }
  //======================FieldValueMap=======================
    public static Object getData(String code, String fieldID) {
        // Because getIQStorage creates missing entries, asking for an unknown code leaves an empty
        // QuoteStruct behind in iqStorage.
        QuoteStruct quoteStruct = TQStorageController.getIQStorage(code);
        if (quoteStruct == null)
            return null;
        Map<String, Object> fieldMap = quoteStruct.getFieldValueMap();
        if(fieldMap == null){
            return null;
        }
        // Returns null when the field is absent, as well as when the QuoteStruct has no field map.
        return fieldMap.get(fieldID);
    }

    //=======================News=======================
    public NewsStorage getNewsStorage(){return this.newsStorage;}

    /**
     * This method and the news methods below forward to newsStorage unchanged and add no checks or
     * locking of their own.
     */
    public Map<String, Set<String>> getTypeMap(){
        return this.newsStorage.getTypeMap();
    }

    public Map<String,Set<String>> getCommMap(){
        return this.newsStorage.getCommMap();
    }

    public List<String> getCommList(){
        return this.newsStorage.getCommList();
    }

    public Set<String> getCommSet(){
        return this.newsStorage.getCommSet();
    }

    public NewsInfoMap getNewsInfoMap(){
        return this.newsStorage.getNewsInfoMap();
    }

    public void addToNewsIDSet(String id){
        this.newsStorage.addToNewsIDSet(id);
    }

    public boolean isValidNewsID(String newsID){
        return this.newsStorage.isValidNewsID(newsID);
    }

    public Map<String,Map<String,Set<String>>> getAllCatMap(){
        return this.newsStorage.getAllCatMap();
    }

    /**
     * Unlike the other news delegates, this one is synchronized on the controller instance.
     */
    public synchronized void changeMyNewsState(List<String> newsIDList, boolean state) {
        this.newsStorage.changeMyNewsState(newsIDList,state);
    }

    public Map<String,Set<String>> getCategoryMap(String category){
        return this.newsStorage.getCategoryMap(category);
    }

    public NewsInfoList getNewsInfos(String category){
        return this.newsStorage.getNewsInfos(category);
    }

    public NewsInfoList getCommInfos(String comm){
        return this.newsStorage.getCommInfos(comm);
    }

    public NewsInfoList getRelCodeInfos(NewsFilterInfo info,String relcode){
        return this.newsStorage.getRelCodeInfos(info,relcode);
    }

    public NewsInfoList getNewsFilterInfos(NewsFilterInfo info){
        return this.newsStorage.getNewsFilterInfos(info);
    }

    public NewsInfo getNewsInfo(String id){
        return this.newsStorage.getNewsInfo(id);
    }

    public NewsInfoList getNewsInfos(List<String> infoList){
        return this.newsStorage.getNewsInfos(infoList);
    }

    public Set<String> getIndustrySet(){
        return this.newsStorage.getIndustrySet();
    }
    
    
    //=======================resetMap==================
    public static void resetMap(){
    	// Static, and touches only the quote store; newsStorage and chartConfigStorage are left as
    	// they are.
    	iqStorage.resetMap();
    }
}
