/*
 * Holds live-broadcast status flags and stream links for a main feed plus English, Sinhala and
 * Tamil interpretations, in video and audio form, and turns them into a list of available streams
 * with translated labels. getLiveWatchVideo or getLiveListenAudio builds the URL list and records
 * what it included in four flags; getDisplayStrings reads those flags, so it must run after one of
 * them and reflects whichever ran last. Labels come out in URL order, so position i in one list
 * names position i in the other.
 */
package lk.bhasha.parliament.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.utill.AppHandler;

public class LiveCast {
	
	
	/**
	 * These two annotations make Gson read status and url from the JSON keys video_status and
	 * video_url.
	 */
	@SerializedName("video_status")
	private int status;
	
	//Video Stream link
	@SerializedName("video_url")
	private String url;
	
	
	//Audio interpretation LIVE
	private int audio_status;
	
	private String audio_url;
	
	//Audio interpretation Stream link English
	private String audio_en_status;
	
	private String audio_en_url;
	
	//Audio interpretation Stream link sinhala
	private String audio_si_status;
	
	private String audio_si_url;
	
	//Audio interpretation Stream link Tamil
	private String audio_ta_status;
	
	private String audio_ta_url;

	/**
	 * audio_title and video_title are only exposed through their accessors; neither list method
	 * nor the label method reads them.
	 */
	private String audio_title;
	
	//Video interpretation Lanuage english
	
	private String video_en_status;
	
	private String video_en_url;

	//Video interpretation Lanuage sinhalse
	private String video_si_status;
	
	private String video_si_url;

	//Video interpretation Lanuage Tamil
	private String video_ta_status;
	
	private String video_ta_url;
	
	//Title of video interpretation
	private String video_title;
	
	//set only if there is a stream in english
	private boolean isEng;
	
	//for sinhalse
	private boolean isSin;
	
	//for tamil
	private boolean isTamil;
	
	//for live language
	private boolean isLiveLang;
	
	//string to hold the display Strings
	public static ArrayList<String> displayStrings=null;
	
	/**
	 * Because displayStrings is static, each construction clears it for all LiveCast instances at
	 * once.
	 */
	public LiveCast()
	{
		displayStrings=null;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAudio_status() {
		return audio_status;
	}

	public void setAudio_status(int audio_status) {
		this.audio_status = audio_status;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public String getAudio_en_status() {
		return audio_en_status;
	}

	public void setAudio_en_status(String audio_en_status) {
		this.audio_en_status = audio_en_status;
	}

	public String getAudio_en_url() {
		return audio_en_url;
	}

	public void setAudio_en_url(String audio_en_url) {
		this.audio_en_url = audio_en_url;
	}

	public String getAudio_si_status() {
		return audio_si_status;
	}

	public void setAudio_si_status(String audio_si_status) {
		this.audio_si_status = audio_si_status;
	}

	public String getAudio_si_url() {
		return audio_si_url;
	}

	public void setAudio_si_url(String audio_si_url) {
		this.audio_si_url = audio_si_url;
	}

	public String getAudio_ta_status() {
		return audio_ta_status;
	}

	public void setAudio_ta_status(String audio_ta_status) {
		this.audio_ta_status = audio_ta_status;
	}

	public String getAudio_ta_url() {
		return audio_ta_url;
	}

	public void setAudio_ta_url(String audio_ta_url) {
		this.audio_ta_url = audio_ta_url;
	}

	public String getAudio_title() {
		return audio_title;
	}

	public void setAudio_title(String audio_title) {
		this.audio_title = audio_title;
	}

	public String getVideo_en_status() {
		return video_en_status;
	}

	public void setVideo_en_status(String video_en_status) {
		this.video_en_status = video_en_status;
	}

	public String getVideo_en_url() {
		return video_en_url;
	}

	public void setVideo_en_url(String video_en_url) {
		this.video_en_url = video_en_url;
	}

	public String getVideo_si_status() {
		return video_si_status;
	}

	public void setVideo_si_status(String video_si_status) {
		this.video_si_status = video_si_status;
	}

	public String getVideo_si_url() {
		return video_si_url;
	}

	public void setVideo_si_url(String video_si_url) {
		this.video_si_url = video_si_url;
	}

	public String getVideo_ta_status() {
		return video_ta_status;
	}

	public void setVideo_ta_status(String video_ta_status) {
		this.video_ta_status = video_ta_status;
	}

	public String getVideo_ta_url() {
		return video_ta_url;
	}

	public void setVideo_ta_url(String video_ta_url) {
		this.video_ta_url = video_ta_url;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}
	/**
	 * Adds URLs in a fixed order: main feed when status is 1, then English, Sinhala and Tamil when
	 * their status string equals "1". Flags are reset first so a stream left out now is not
	 * labelled from an earlier call. The three status strings must be non-null or equals throws
	 * NullPointerException. Example: status 1, English "0", Sinhala "1", Tamil "1" gives [url,
	 * video_si_url, video_ta_url].
	 */
	public List<String> getLiveWatchVideo()
	{
		List<String> videoList=new ArrayList<String>();
		isLiveLang=false;
		isEng=false;
		isSin=false;
		isTamil=false;
		
		if(status==1)
		{
			videoList.add(url);
			isLiveLang=true;
		}
		if(video_en_status.equals("1"))
		{
			videoList.add(video_en_url);
			isEng=true;
		}
		if(video_si_status.equals("1"))
		{
			videoList.add(video_si_url);
			isSin=true;
		}
		if(video_ta_status.equals("1"))
		{
			videoList.add(video_ta_url);
			isTamil=true;
		}
		
		return videoList;
	}
	
	/**
	 * Same selection over the audio fields, with the int audio_status switching the main feed; it
	 * overwrites the same four flags, so labels fetched afterwards describe this audio list.
	 */
	public List<String> getLiveListenAudio()
	{
		List<String> audioList=new ArrayList<String>();
		isLiveLang=false;
		isEng=false;
		isSin=false;
		isTamil=false;
		
		if(audio_status==1)
		{
			audioList.add(audio_url);
			isLiveLang=true;
		}
		if(audio_en_status.equals("1"))
		{
			audioList.add(audio_en_url);
			isEng=true;
		}
		if(audio_si_status.equals("1"))
		{
			audioList.add(audio_si_url);
			isSin=true;
		}
		if(audio_ta_status.equals("1"))
		{
			audioList.add(audio_ta_url);
			isTamil=true;
		}
		return audioList;
	}
	
	/**
	 * Uses the value from AppHandler.getSelelctedLanguageConstant as the index into each Constantz
	 * label array and adds one label per set flag, in URL order. For the video example the result
	 * is the LIVE_LANGUAGE, SINHALA_INTERPRETATION and TAMIL_INTERPRETATION entries at that index.
	 * With no flags set, including before either list method runs, it returns an empty list.
	 */
	public List<String> getDisplayStrings(Context context)
	{
		int index=AppHandler.getSelelctedLanguageConstant(context);
		
		List<String> labels=new ArrayList<String>();
		
		
		if(isLiveLang)
			labels.add(Constantz.LIVE_LANGUAGE[index]);
		
		if(isEng)
			labels.add(Constantz.ENGLISH_INTERPRETATION[index]);
		
		if(isSin)
			labels.add(Constantz.SINHALA_INTERPRETATION[index]);
		
		if(isTamil)
			labels.add(Constantz.TAMIL_INTERPRETATION[index]);
		
		return labels;
	}

}
