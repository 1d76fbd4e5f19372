package com.teltatra.chungju_client.network;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teltatra.chungju_client.listener.NetworkImageListener;
import com.teltatra.chungju_client.listener.NetworkListener;

/** 
 * <pre>
 * NetworkLoader
 * 네트워크 작업 수행
 * 
 * 문자열 URL을 이용한 요청 sendRequest(NetworkData data, NetworkListener listener)
 *  
 * 이미지 요청 sendRequestDisplayImage(Context context, NetworkImageData imgData, ImageView imageView, ImageOption imgOption, NetworkImageListener listener)
 * - 둥근 모서리 썸네일로 요청
 * - 둥근 모서리 원본으로 요청
 *  
 * </pre>
 *
 */
public class NetworkLoader {
	
	/**
	 * singleton instance
	 */
	private static volatile NetworkLoader instance;
	/**
	 * 기본 설정 값 
	 */
	private NetworkConfiguration configuration;
	/**
	 * 이미지 기본 설정 값
	 */
	private ImageConfiguration imgConfiguration;
	/**
	 * ImageFetcher 객체
	 */
	private ImageFetcher mImageFetcher;

	
	/**
	 * NetworkLoader singleton instance get
	 * @return singleton instance
	 */
	public static NetworkLoader getInstance() {
		// Double-checked locking. The volatile field makes other threads see a fully built
		// instance once it is non-null.
		if(instance == null) {
			synchronized (NetworkLoader.class) {
				if(instance == null) {
					instance = new NetworkLoader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * constructor
	 */
	protected NetworkLoader() { }
	
	/**
	 * NetworkConfiguration set
	 * @param config NetworkConfiguration 값
	 * @param context App Context 
	 */
	public synchronized void initConfiguration(NetworkConfiguration config, Context... context) {
		// Only the first successful call sets the configuration. Later calls are ignored even with
		// a different config.
		if(configuration == null) {
			if(config != null) {
				this.configuration = config;
			} else {
				// With a null config, at least one context argument is required, or indexing
				// context[0] throws.
				if(context[0] != null) {
					configuration = new NetworkConfiguration(context[0]);
				}
			}
		}
	}
	
	/**
	 * ImageConfiguration set
	 * @param imgConfig ImageConfiguration 값
	 * @param context App Context
	 */
	public synchronized void initImageConfiguration(ImageConfiguration imgConfig, Context... context) {
		// Same first-call-wins rule as initConfiguration.
		if(imgConfiguration == null) {
			if(imgConfig != null) {
				this.imgConfiguration = imgConfig;
			} else {
				if(context[0] != null) {
					this.imgConfiguration = new ImageConfiguration(context[0]);
				}
			}
		}
	}
	
	/**
	 * 초기화 여부 반환 함수
	 * @return 초기화 여부 값
	 */
	public boolean isInited() {
		return this.configuration != null ? true : false;
	}
	
	/**
	 * 이미지 초기화 여부 반환 함수
	 * @return 초기화 여부 값
	 */
	public boolean isInitImageDisplay() {
		return this.imgConfiguration != null ? true : false;
	}
	
	/**
	 * 네트워크 요청 함수
	 * @param data 네트워크 요청에 필요한 데이터
	 * @param listener 네크워크 작업후 결과 전송 리스너
	 */
	public void sendRequest(NetworkData data, NetworkListener listener) {
		// 필수 값 - NetworkData
		if(data == null)
			throw new IllegalArgumentException("NetworkData 값 Null");
		
		// 필수 값 - Create View Context
		if(data.getContext() == null)
			return;
		
		// 초기화 상태 확인
		if(!isInited())
			this.configuration = new NetworkConfiguration(data.getContext());
		
		// -1 timeouts and null types mark unset fields. They are filled from the configuration by
		// changing the caller's NetworkData itself.
		if(data.getReadTimeOut() == -1)	data.setReadTimeOut(this.configuration.readTimeOut);
		if(data.getConnectionTimeOut() == -1) data.setConnectionTimeOut(this.configuration.connectionTimeOut);
		if(data.getRequestType() == null) data.setRequestType(this.configuration.requestType);
		if(data.getResultType() == null) data.setResultType(this.configuration.resultType);
		
		// 작업 실행
		this.configuration.taskExecutor.execute(new NetworkRunnable(data, listener));
	}
	
	/**
	 * 네트워크 이미지 요청 함수
	 * @param context background app context
	 * @param imgData 네트워크 이미지 요청에 필요한 데이터
	 * @param imageView 이미지를 보여줄 ImageView
	 * @param imgOption 이미지 작업중 보여질 Loading 이미지
	 */
	public void sendRequestDisplayImage(Context context, NetworkImageData imgData, ImageView imageView, ImageOption imgOption) {
		// No listener is passed, so results arrive only through the ImageView.
		sendRequestDisplayImage(context, imgData, imageView, imgOption, null);
	}
	
	/**
	 * 네트워크 이미지 요청 함수
	 * @param context background app context
	 * @param imgData 네트워크 이미지 요청에 필요한 데이터
	 * @param imageView 이미지를 보여줄 ImageView
	 * @param imgOption 이미지 작업중 보여질 Loading 이미지
	 * @param listener 네크워크 작업후 결과 전송 리스너
	 */
	public void sendRequestDisplayImage(Context context, NetworkImageData imgData, ImageView imageView, ImageOption imgOption, NetworkImageListener listener) {
		if(imgData == null)
			throw new IllegalArgumentException("NetworkImageDisplayData 값 Null");
		
		// The image configuration is created lazily from this context if init was skipped, so
		// context must be non-null here.
		if(!isInitImageDisplay())
			this.imgConfiguration = new ImageConfiguration(context);
		
		// The -1 sentinel is filled the same way as in sendRequest.
		if(imgData.getReadTimeOut() == -1)				imgData.setReadTimeOut(this.imgConfiguration.readTimeOut);
		if(imgData.getConnectionTimeOut() == -1)		imgData.setConnectionTimeOut(this.imgConfiguration.connectionTimeOut);
		
		// ImageFetcher 가 생성되었는지 검사
		if(mImageFetcher == null) {
			// 기본 설정값 Width, Height 
			int imageWidth = 0, imageHeight = 0;
			
			// DisplayMetrics 생성
			DisplayMetrics metrics = new DisplayMetrics();
			
			// Activity 일 때
			if(context instanceof Activity) {
				// An Activity reads its own window's display. Other contexts go through the
				// application context's window service, so non-Activity callers also work.
				Activity activity = (Activity) context;
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Background Task 에서 호출 했을때
			} else {
				WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
			}
			imageHeight = metrics.heightPixels;
			// The fetcher size is half the longer screen side. For example, a 1080x1920 display
			// gives 1920 / 2 = 960.
			imageWidth = metrics.widthPixels;

			// max height, max width 설정
			int longest = (imageHeight > imageWidth ? imageHeight : imageWidth) / 2;
			
			// ImageCache 설정
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, imgConfiguration.diskCacheDirectoryName);
			
			// 메모리 사용여부
			cacheParams.memoryCacheEnabled = imgConfiguration.memoryCacheEnabled;
			// 최대 메모리 크기
			cacheParams.memCacheSize = imgConfiguration.memoryCacheMaxSize;

			// 저장장치 사용 유무
			cacheParams.diskCacheEnabled = imgConfiguration.diskCacheEnabled;
			// 최대 저장 장치 크기
			cacheParams.diskCacheSize = imgConfiguration.diskCacheMaxSize;

			// 저장 파일 변환 타입 설정
			cacheParams.compressFormat = imgConfiguration.compressFormat;
			// 저장 파일 변환 품질 설정
			cacheParams.compressQuality = imgConfiguration.compressQuality;
			// Create View Context 에서 즉시 생성 함수 호출
			cacheParams.initDiskCacheOnCreate = true;
			
			// Corner settings are read only from the request that creates the fetcher. Later
			// requests with another type, radius or margin reuse these first cache params.
			if(imgData.getRequestImageType() == NetworkImageData.RequestImageType.IMAGE_ORIGINAL_ROUND || 
					imgData.getRequestImageType() == NetworkImageData.RequestImageType.IMAGE_THUMNAIL_ROUND) {
				cacheParams.needMakeCorner = true;
				cacheParams.cornerRadius = imgData.getRadius();
				cacheParams.margin = imgData.getMargin();
			} 

			// 전체 메모리 퍼센트 설정
			cacheParams.setMemCacheSizePercent(imgConfiguration.memoryCachePercent);
				
			// ImageFetcher 설정
			mImageFetcher = new ImageFetcher(context, longest);
			// Image Cache 추가
			mImageFetcher.addImageCache(context, cacheParams);
		}
		
		// Options are set on the single shared fetcher on every call and remain for later loads. A
		// null imgOption falls back to the image configuration defaults.
		if(imgOption != null) {
			mImageFetcher.setImageFadeIn(imgOption.isImageFadeIn());
			mImageFetcher.setPauseWork(imgOption.isPauseWork());
			mImageFetcher.setLoadingImage(imgOption.getLoadingImage());
		} else {
			mImageFetcher.setImageFadeIn(this.imgConfiguration.imageFadeIn);
			mImageFetcher.setPauseWork(this.imgConfiguration.pauseWork);
			mImageFetcher.setLoadingImage(this.imgConfiguration.loadingImage);
		}
		
		// Without an ImageView the bitmap is only delivered through the listener, which is null
		// when called through the four-argument overload.
		if(imageView != null) {
			mImageFetcher.loadImage(imgData.getUrl(), imageView, listener);
		} else {
			mImageFetcher.loadBitmap(imgData.getUrl(), listener);
		}
	}
}
