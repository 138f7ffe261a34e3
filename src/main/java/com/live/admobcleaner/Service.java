/*
 * Accessibility service that walks the Settings app's screens during a scan window and clicks
 * through to clear cached data. startScan resets the shared static flags and the start time. Each
 * event from com.android.settings then flattens its node tree into nodes and tries, in order, a
 * dialog's confirm button, the cached-data entry, the internal-storage entry and a forward scroll.
 * After a confirm click, the next event stops the scan and opens main with the "cleaned" extra.
 */
package com.live.admobcleaner;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Service extends AccessibilityService {
	
	/**
	 * State is static so the static startScan and stopScan can steer the service instance that the
	 * system creates.
	 */
	static transient boolean running = true;
	/**
	 * Set inside clickNode, so any node clicked through it counts as the confirm click.
	 */
	static transient boolean confirmClicked = false;
	static transient boolean cacheClicked;
	static transient boolean internalClicked;
	static transient boolean finished;
    /**
     * Flattened node tree of the current event; it is cleared and refilled for each event, then
     * recycled.
     */
    List<AccessibilityNodeInfo> nodes=new ArrayList<AccessibilityNodeInfo>(); 

	public Service() {
		super();
	}
	
	public static void startScan(){
		running = true;
		cacheClicked = false;
		confirmClicked = false;
		internalClicked = false;
		// isActive measures its 20-second window from this timestamp.
		scanStartTime = System.currentTimeMillis();
		finished = false;
	}
	
	public static void stopScan(){
		// With running false, isActive fails and every event is ignored until the next startScan.
		running = false;
		cacheClicked = false;
		confirmClicked = false;
		internalClicked = false;
		finished = false;
	}
	
	ArrayList<String> cacheTexts=new ArrayList<String>();
	ArrayList<String> okTexts=new ArrayList<String>();
	ArrayList<String> internalTexts=new ArrayList<String>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("aaa","service create");
		initLists();
	}
	
	private void initLists() {
		okTexts.clear();
		cacheTexts.clear();
		internalTexts.clear();
		// Each list starts with strings taken from the device, then asset lines are appended; if
		// an asset fails to open, only these strings remain.
		internalTexts.add(CacheCleaner.getSystemString(this, "storage_internal", R.string.storage_internal));
		String s = CacheCleaner.getSettingsString(this, "storage_detail_cached", R.string.storage_detail_cached);
		cacheTexts.add(s);
		okTexts.add(getText(android.R.string.ok).toString());
		okTexts.add(getText(android.R.string.yes).toString());
		loadLines(internalTexts, "internal.txt");
		loadLines(cacheTexts, "cache.txt");
	}
	
	/**
	 * Appends each line of the asset as a match text. Empty lines are harmless because the
	 * matchers skip empty strings.
	 */
	private void loadLines(List<String> texts, String assetFile) {
		BufferedReader reader = null;
		try {
			 reader = new BufferedReader(new InputStreamReader(this.getAssets().open(assetFile)));
			 String line = null; 
			 while ((line = reader.readLine()) != null) {  
				 texts.add(line);
			 }  
		} catch (IOException e) {
			 e.printStackTrace();
		}finally{
			if (reader != null){
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// a scan stays active for 20 seconds after it was started
	boolean isActive(){
		return System.currentTimeMillis() - scanStartTime < 20000 && running;
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		Log.d("aaa","************onAccessibilityEvent**********");
		try {

			// Events outside the scan window, and events from any package other than the Settings
			// app, are dropped before any node work.
			if (!isActive() || event == null || event.getPackageName() == null || !"com.android.settings".equals(event.getPackageName())) {
				return;
			}
			// A confirm click made during an earlier event ends the scan here, before any new
			// nodes are collected.
			if (confirmClicked && !finished){
				stopScan();
				Log.d("aaa","************return**********");
				startActivity(new Intent(this, main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("cleaned", true));
				return;
			}
			synchronized(nodes) {
				nodes.clear();
				collectNodes(event.getSource());
			}
			// The confirm search runs only after the cache entry was clicked, and only for events
			// whose class name contains "dialog" in any case.
			if ((event.getClassName() != null && cacheClicked && !confirmClicked && event.getClassName().toString().toLowerCase().contains("dialog")))
				clickConfirm();
			if (!cacheClicked)
				clickCacheIfFound();
			
			if (!internalClicked)
				clickInternal();
						
			// Scrolling only while the cache entry is still unfound lets later events expose more
			// rows to search.
			if (!cacheClicked)
				scrollList();
			
			recycleNodes();

			try{event.recycle();}
			catch(Exception e){e.printStackTrace();}
		} catch(Exception e) {
			e.printStackTrace();
			// On failure, the nodes collected so far are still recycled.
			recycleNodes();
		}
	}
	
	private void recycleNodes() {
		for (AccessibilityNodeInfo node : nodes) {
			try{node.recycle();}
			catch(Exception e){e.printStackTrace();}
		}		
	}

	/**
	 * Climbs through parents until it reaches a clickable node, since a matching text node may not
	 * be clickable itself. It stops without clicking if it reaches a null parent.
	 */
	void clickViewOrParent(AccessibilityNodeInfo node) {
		Log.d("aaa","clickViewOrParent");
		if (node == null)
			return;
		if (node.isClickable())
			node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
		else {
			AccessibilityNodeInfo parent = node.getParent();
			clickViewOrParent(parent);
		}
	}
	
	static long scanStartTime;
	
	void clickNode(AccessibilityNodeInfo node){
		if (node != null) {
			Log.d("aaa","click=" + node.getText());
			Thread.dumpStack();
			confirmClicked = true;
			clickViewOrParent(node);
		}
	}
	
	/**
	 * First tries text matches, comparing exactly against the current ok and yes strings and then
	 * case-insensitively against okTexts; it returns after the first click. If no text matches, it
	 * clicks the first android:id/button1 found under each collected node.
	 */
	private void clickConfirm() {
		for (AccessibilityNodeInfo node : nodes) {
			if (node == null) continue;
			final CharSequence nodetext = node.getText();
			final String nodetextStr = nodetext == null ? null : nodetext.toString(); 
			if (nodetextStr == null) continue;
			try{
				if (nodetextStr.equals(getText(android.R.string.yes).toString())
						|| nodetextStr.equals(getText(android.R.string.ok).toString())){
					clickNode(node);
					return;
				}
			}catch(Exception e){e.printStackTrace();}

			for (int i=0;i<okTexts.size();i++){
				String okString = okTexts.get(i);
				if (!TextUtils.isEmpty(okString) && !TextUtils.isEmpty(node.getText()) && okString.equalsIgnoreCase(node.getText().toString())){
					clickNode(node);
					return;
				}
			}
		}

		
		for (AccessibilityNodeInfo node : nodes) {
			List<AccessibilityNodeInfo> nodeList = node.findAccessibilityNodeInfosByViewId("android:id/button1");
			if (nodeList!=null&&nodeList.size()>0&&nodeList.get(0)!=null)
				clickNode(nodeList.get(0));
		}
	}

	/**
	 * Unlike clickCacheIfFound, it does not return after a match, so every node whose text matches
	 * an internal text gets clicked.
	 */
	private void clickInternal() {
		Log.d("aaa","clickInternalIfFound");
		for (AccessibilityNodeInfo node : nodes) {
			if (node == null || node.getText() == null) continue;
			Log.d("aaa","clickInternalIfFound"+node.getText().toString());
			for (int i=0;i<internalTexts.size();i++){
				String internalString = internalTexts.get(i);
				if (!TextUtils.isEmpty(internalString) && !TextUtils.isEmpty(node.getText()) && internalString.equalsIgnoreCase(node.getText().toString())){
					Log.d("aaa","click=" + internalString);
					internalClicked = true;
					clickViewOrParent(node);
				}
			}
		}
	}

	private void clickCacheIfFound() {
		for (AccessibilityNodeInfo node : nodes) {
			if (node == null || node.getText() == null) continue;
			for (int i=0;i<cacheTexts.size();i++){
				String cacheString = cacheTexts.get(i);
				if (!TextUtils.isEmpty(cacheString) && !TextUtils.isEmpty(node.getText()) && cacheString.equalsIgnoreCase(node.getText().toString())){
					Log.d("aaa","click=" + cacheString);
					cacheClicked = true;
					clickViewOrParent(node);
					return;
				}
			}
		}
	}
	
	/**
	 * Scrolls only the first scrollable node in tree order.
	 */
	private void scrollList() {
		for (AccessibilityNodeInfo node : nodes) {
			if (node.isScrollable()){
				Log.d("aaa","***********scroll1");
				node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
				break;
			}
		}
	}

	/**
	 * Visits depth-first, parent before children, so nodes keeps the tree order that the click
	 * searches rely on.
	 */
	void collectNodes(AccessibilityNodeInfo node) {
		if (node == null) return;
		if (node != null)
			nodes.add(node);
		for (int i=0;i<node.getChildCount();i++) {
			AccessibilityNodeInfo child = node.getChild(i);
			if (child != null)
				collectNodes(child);
		}
	}

	@Override
	public void onInterrupt() {
		
	}
}
