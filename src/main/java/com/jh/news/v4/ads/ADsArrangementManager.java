/*
 * A single shared instance that holds the turn ads loaded by LoadADsTask and a rotating index into
 * them. getPartTurnADs picks up to two ads, starting at the index and wrapping around the list.
 * setHotNews turns one or two ads into HotSpotNewsDTO entries, inserts them into a hot news list,
 * and marks the part as having turn ads. Only setHotNews moves the index forward, and only in the
 * two-ad case.
 */
package com.jh.news.v4.ads;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.PartDTO;

import java.util.ArrayList;
import java.util.List;

/*
 * convert the loaded ADs to the turn news format, if need
 * 
 */
public class ADsArrangementManager {
	/**
	 * Position in turnADs where the next pair of ads starts. It is taken modulo the list size when
	 * read.
	 */
	private int adOrderIndex;
	private static ADsArrangementManager instance;
	private List<AdvertiseResponseDTO> turnADs;
	private static final int PART_AD_COUNT=2;// the ad count to will arrange in part
	
	
	public int getAdOrderIndex() {
		return adOrderIndex;
	}

	public void setAdOrderIndex(int adOrderIndex) {
		this.adOrderIndex = adOrderIndex;
	}

	public List<AdvertiseResponseDTO> getTurnADs() {
		return turnADs;
	}

	public void setTurnADs(List<AdvertiseResponseDTO> turnADs) {
		this.turnADs = turnADs;
	}

	public List<AdvertiseResponseDTO> getPartTurnADs(){
		List<AdvertiseResponseDTO> ads= new ArrayList<AdvertiseResponseDTO>();
		// A null or empty list gives an empty result, and a single ad is returned whatever the
		// index. For example, three ads with index 4 give ads 1 and 2, because 4%3=1 and 5%3=2.
		if(turnADs!=null&&turnADs.size()>0){
			int len=turnADs.size();
			if(len==1){
				ads.add(turnADs.get(0));
			}else{
				ads.add(turnADs.get(adOrderIndex%len));
				int nextIndex=(adOrderIndex+1)%len;
				ads.add(turnADs.get(nextIndex));
			}
		}
		 
		return ads;
	}
	
	public void setHotNews(List<AdvertiseResponseDTO> turnADs,List<HotSpotNewsDTO> hotNews,PartDTO part){
		// Nothing happens unless both lists are non-empty. Ads are inserted only when there are
		// exactly one or two of them; with more, only the part flag is set.
		if(turnADs!=null&&turnADs.size()!=0&&hotNews!=null&&hotNews.size()!=0){
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part.getPartId(), true);
			int len=hotNews.size();
			int adSize=turnADs.size();
			if(adSize==1){
				AdvertiseResponseDTO turnAds=turnADs.get(0);
				HotSpotNewsDTO turnHotNews=new HotSpotNewsDTO();
				turnHotNews.setADId(turnAds.getADId());
				turnHotNews.setContent(turnAds.getContent());
				turnHotNews.setImageUrl(turnAds.getImageUrl());
				turnHotNews.setURL(turnAds.getURL());
				turnHotNews.setIsPublicAd(turnAds.isIsPublicAd());
				turnHotNews.setHotSpotPhoto("");
				turnHotNews.setNewsId("00000000-0000-0000-0000-000000000000");
				turnHotNews.setNewsTitle("");
				turnHotNews.setNewsUrl("");
				// The ad goes after the first hot item: one item gives [H0, Ad], and [H0, H1, H2]
				// becomes [H0, Ad, H1, H2].
				if(len==1){
					hotNews.add(turnHotNews);
				}else{
					hotNews.add(1, turnHotNews);
				}
			}else if(adSize==2){
				AdvertiseResponseDTO turnAds=turnADs.get(0);
				final HotSpotNewsDTO turnHotNews=new HotSpotNewsDTO();
				turnHotNews.setADId(turnAds.getADId());
				turnHotNews.setContent(turnAds.getContent());
				turnHotNews.setImageUrl(turnAds.getImageUrl());
				turnHotNews.setURL(turnAds.getURL());
				turnHotNews.setIsPublicAd(turnAds.isIsPublicAd());
				turnHotNews.setHotSpotPhoto("");
				turnHotNews.setNewsId("00000000-0000-0000-0000-000000000000");
				turnHotNews.setNewsTitle("");
				turnHotNews.setNewsUrl("");
				AdvertiseResponseDTO turnAds1=turnADs.get(1);
				final HotSpotNewsDTO turnHotNews1=new HotSpotNewsDTO();
				turnHotNews1.setADId(turnAds1.getADId());
				turnHotNews1.setContent(turnAds1.getContent());
				turnHotNews1.setImageUrl(turnAds1.getImageUrl());
				turnHotNews1.setURL(turnAds1.getURL());
				turnHotNews1.setIsPublicAd(turnAds1.isIsPublicAd());
				turnHotNews1.setHotSpotPhoto("");
				turnHotNews1.setNewsId("00000000-0000-0000-0000-000000000000");
				turnHotNews1.setNewsTitle("");
				turnHotNews1.setNewsUrl("");
				// The first ad goes second and the other goes last: [H0, H1] becomes [H0, Ad0, H1,
				// Ad1], and [H0] becomes [H0, Ad0, Ad1].
				if(len==1){
					hotNews.add(turnHotNews);
					hotNews.add(turnHotNews1);
				}else{
					hotNews.add(1, turnHotNews);
					hotNews.add(turnHotNews1);
				}
				// Moves past the pair just used, so the next getPartTurnADs call starts at the
				// following ad.
				adOrderIndex+=2;
			}
			
		}
	}

	private ADsArrangementManager(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static ADsArrangementManager getInstance(){
		if(instance==null){
			instance=new ADsArrangementManager();
		}
		return instance;
	}
}
