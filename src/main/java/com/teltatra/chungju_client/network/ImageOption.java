package com.teltatra.chungju_client.network;

/** 
 * NetworkLoader loadImage, loadBitmap 부가기능 옵션값
 *
 */
public class ImageOption {
	/**
	 * 이미지를 페이드인 방식으로 표현할지 여부
	 */
	private boolean imageFadeIn;
	
	/**
	 * 스크롤시 이미지 다운로드 중지 여부
	 */
	private boolean pauseWork;
	
	/**
	 * 이미지 없을때 혹은 에러시 보여질 이미지
	 */
	private int loadingImage = -1;
	
	/**
	 * Fade-in and pause stay false and loadingImage stays -1, the value meaning no loading image
	 * was set.
	 */
	public ImageOption() {
		
	}
	
	/**
	 * constructor
	 * @param imageFadeIn 이미지 페이드인 유무
	 * @param pauseWork 이미지 스크를시 다운로드 중단 유무
	 */
	public ImageOption(boolean imageFadeIn, boolean pauseWork) {
		// loadingImage keeps its -1 default here. NetworkLoader passes it to the fetcher
		// unchanged.
		this.imageFadeIn = imageFadeIn;
		this.pauseWork = pauseWork;
	}
	
	/**
	 * constructor
	 * @param imageFadeIn 이미지 페이드인 유무
	 * @param pauseWork 이미지 스크를시 다운로드 중단 유무
	 * @param loadingImageResource 로딩 이미지 리소스 ID
	 */
	public ImageOption(boolean imageFadeIn, boolean pauseWork, int loadingImageResource) {
		this.imageFadeIn = imageFadeIn;
		this.pauseWork = pauseWork;
		// The resource ID is stored as given, with no check. A -1 here behaves the same as not
		// setting it.
		this.loadingImage = loadingImageResource;
	}
	
	/**
	 * 이미지를 페이드인 방식으로 표현할지 값 반환 함수
	 */
	public boolean isImageFadeIn() {
		return imageFadeIn;
	}
	
	/**
	 * 이미지를 페이드인 방식으로 표현할지 값 설정 함수
	 * @param imageFadeIn 이미지 페이드인 유무
	 */
	public void setImageFadeIn(boolean imageFadeIn) {
		this.imageFadeIn = imageFadeIn;
	}
	
	/**
	 * 스크롤시 이미지 다운로드 중지 여부 반환 함수 
	 */
	public boolean isPauseWork() {
		return pauseWork;
	}
	
	/**
	 * 스크롤시 이미지 다운로드 중지 여부 설정 함수
	 * @param pauseWork 이미지 스크를시 다운로드 중단 유무
	 */
	public void setPauseWork(boolean pauseWork) {
		this.pauseWork = pauseWork;
	}

	/**
	 * 이미지 없을때 혹은 에러시 보여질 이미지 반환 함수
	 */
	public int getLoadingImage() {
		return loadingImage;
	}

	/**
	 * 이미지 없을때 혹은 에러시 보여질 이미지 설정 함수
	 * @param loadingImage 로딩 이미지 리소스 ID
	 */
	public void setLoadingImage(int loadingImage) {
		this.loadingImage = loadingImage;
	}
	
	
}
