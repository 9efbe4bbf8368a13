package com.jd.jdadsdk;

import java.util.Iterator;

class NativeAdResponseHandler implements RequestCallback {
	final NativeAd nativeAd;
	NativeAdResponseHandler(NativeAd nativeAd){
    	this.nativeAd = nativeAd;
    }	
	
	@Override
	public void onRequestSuccess(Response resp) {
		AdLog.debug("myTag NativeAd onRequestSuccess");
		 AdLog.debug("myTag NativeAd resp : "+resp.getContent());
		 // The listener receives the list even when it is empty.
		 if(resp!=null){
		 NativeAdList addList =new NativeAdList(resp);
		 if(nativeAd.mListener!=null){
			 // The loop only logs titles and changes nothing.
			 if(addList.getAds().size()>0){
				 Iterator iterator = addList.getAds().iterator();
				 while(iterator.hasNext()){
					 AdLog.debug("myTag title :"+((NativeAdRef) iterator.next()).getTitle());
				 }
			 }
			 nativeAd.mListener.onLoadAd(addList.getAds());
		 }
		 }
	}

	@Override
	public void onRequestFailed(int code,String msg) {
		if(nativeAd.mListener!=null){
			// Only the code is passed on; the message is dropped.
			nativeAd.mListener.onLoadFailed(code);
		}
	}
}
