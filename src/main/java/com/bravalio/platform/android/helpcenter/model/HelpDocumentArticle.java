/*
 * Holds one help article's metadata and loads and renders its body into a TextView. showContent is
 * the entry point: it shows a loading message, then takes the body from a per-language file cache
 * when the cached version matches, or else from a get_content_of_help_system request on a worker
 * thread. The body is split at "[image]{url}" markers, and the text is first shown with
 * placeholder pictures. The images are then downloaded in order and spliced back in as scaled
 * ImageSpans. Every view update goes through the stored activity's UI thread into the last
 * TextView given to showContent.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDocumentArticle {
	private String title;
	private String type = "";
	private int documentId = -1;
	private int articleId;
	private String version = "";
	/**
	 * An empty value means the body is not loaded yet. Once loaded, it always ends with two
	 * appended newlines.
	 */
	private String documentContent = "";
	
	private boolean mIsHot = false;
	private boolean mIsNew = false;
	private boolean mCanShare = true;

	private JSONObject allLangsTitle;
	/**
	 * The posted runnables read this field only when they run, so pending updates land in the
	 * newest view passed to showContent.
	 */
	private TextView lastCachedTextView = null;
	private String loadingString = "";
	/**
	 * After a complete image pass, this holds one span per marker, in order: a picture span, or an
	 * empty span when that image failed. texts then has one more entry than this list.
	 */
	private ArrayList<SpannableString> imageStrings = null;
	private ArrayList<String> texts = null;

	private Activity mActivity = null;

	/**
	 * Missing ids default to -1. is_hot and is_new are true only for the value 1 and default to 0.
	 * can_share is also true only for 1, but defaults to 1.
	 */
	public HelpDocumentArticle(JSONObject document) {
		XinydUtils.logE("HelpCenter: New Article" + document.toString());
		String title = document.optString("title", "");
		setTitle(title);
		documentId = document.optInt("id", -1);
		articleId = document.optInt("article_id", -1);
		XinydUtils.logE("article_id: " + articleId);
		XinydUtils.logE("title: " + title);
		version = document.optString("version", "");
		loadingString = XinydUtils.getMessage("loading");

		boolean isHot = document.optInt("is_hot", 0)==1?true:false;
		boolean isNew = document.optInt("is_new", 0)==1?true:false;
		boolean canShare = document.optInt("can_share", 1)==1?true:false;

		XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew + ", can_share: " + canShare);
		setIsHot(isHot);
		setIsNew(isNew);
		setCanShare(canShare);
	}

	/**
	 * 对包含中文的url 进行编码
	 */
	private URL CodeChinese(URL url) {
		String string = url.toString();
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(string);
		if(m.find()) {//包含中文
			URL newurl = null;
			try {
				// Only the last path segment is percent-encoded as UTF-8, and String.replace swaps
				// every occurrence of its text; for example, .../img/图.png becomes
				// .../img/%E5%9B%BE.png. Ideographs in earlier segments stay unchanged, and a
				// failure returns null.
				String[] segments = string.split("/");
				String lastSegment = segments[segments.length-1];
				String newString = string.replace(lastSegment, URLEncoder.encode(lastSegment, "UTF-8"));
				XinydUtils.logE("encode chinese url : " + newString);
				newurl = new URL(newString);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return newurl;
		} else {
			return url;
		}
	}

	private ArrayList<URL> getUrls(ArrayList<String> imageUrls) {
		if(imageUrls == null || imageUrls.size()==0) return null;
		ArrayList<URL> tempUrls = new ArrayList<URL>();
		for(String temp:imageUrls) {
			String newtemp = "";
			if(temp.length() > 9) {
				newtemp = temp.substring(8,temp.length()-1);
			}
			try {
				tempUrls.add(new URL(newtemp));
			} catch (Exception e) {
				e.printStackTrace();
				tempUrls.add(null);
			}
		}
		return tempUrls;
	}

	/**
	 * 设置图片大小
	 */
	private Bitmap largerBitmap(Bitmap bitmap) {
		WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenw = display.getWidth();
		int bitmapW = bitmap.getWidth();
		XinydUtils.logE("screenW: " + screenw*1.0f/2);
		XinydUtils.logE("bitmapWidth: " + bitmapW);
		// Scales both axes so the width becomes 80% of the screen width, keeping the aspect ratio.
		// For example, a 540-pixel-wide image on a 1080-pixel screen gets scale 1.6 and ends up
		// 864 pixels wide.
		float scale = screenw*0.8f/bitmapW;
		XinydUtils.logE("scale: " + scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 获取content
	 */
	private void setContent() {		
		// The cache key ties the body to both the article id and the current language.
		final String documentName = "help_system_article_" + articleId + "_" + Constant.language;
		// 如果本地有缓存
		if (XinydFileUtils.canFindArticleInLocal(documentName)) {
			String localContent = XinydFileUtils.getContentFromFiles(documentName);
			try {
				JSONObject jObjTemp = new JSONObject(localContent);
				String tempContent = jObjTemp.optString("help_system_content", "");
				// The cached file is the raw server response, in which help_system_content is a
				// string holding a JSON array. Only the array's first element is used.
				JSONArray tempArray = new JSONArray(tempContent);
				JSONObject contentJObj = tempArray.optJSONObject(0);
				// 如果版本号不变，则直接使用缓存中的数据
				if (contentJObj.optString("version", "-1").equals(version)) {
					XinydUtils.logE("本地有缓存,version未改变");
					documentContent = contentJObj.optString("content", "");
					documentContent = documentContent + "\n\n";
					JSONObject jsonObj = contentJObj.optJSONObject("all_langs_title");
					if(jsonObj!=null){
						setAllLangsTitle(jsonObj);
					}
					type = contentJObj.optString("type", "");
					// Drops the first three characters; for example, "ab!Guide" becomes "Guide".
					if(type.contains("?") || type.contains("!") ){
						type = type.substring(3);
					}

					if(mActivity instanceof GameHelperDocumentActivity) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
							}
						});
					}					

					// This cache path runs on the caller's thread; parsing and image downloads
					// move to a worker thread.
					setImageString();
					return;
				} else {
					XinydUtils.logE("本地有缓存,version改变");
					setContentFromWeb(documentName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setContentFromWeb(documentName);
			}
		} else {
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(documentName);
		}
	}

	/**
	 * 从服务器获取content
	 */
	private void setContentFromWeb(final String documentName) {
		// If error_code is non-zero or an exception occurs, nothing is stored and the view keeps
		// the loading message.
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> parameters = new HashMap<String, String>();

					JSONArray idsJsonArray = new JSONArray();
					// ids is a JSON array holding only this document id, for example [12].
					// article_ids is sent only when Constant.helperTargetId is not -1.
					idsJsonArray.put(documentId);
					parameters.put("ids", idsJsonArray.toString());
					if(Constant.helperTargetId != -1) {
						parameters.put("article_ids", String.valueOf(articleId));
					}
					String languageJObjStr = XinydNetwork.makeRequest(Constant.platformURL, parameters, "get_content_of_help_system");
					XinydUtils.logE("get_content_of_help_system: " + languageJObjStr);
					JSONObject jObj = new JSONObject(languageJObjStr);
					int error_code = jObj.optInt("error_code", -1);
					if (error_code == 0) {
						// The whole response is cached, which is the shape setContent later reads
						// back from the file.
						XinydFileUtils.cacheDocumentContent(documentName, languageJObjStr);
						String tempContent = jObj.optString("help_system_content", "");
						JSONArray tempArray = new JSONArray(tempContent);
						JSONObject contentJObj = tempArray.optJSONObject(0);
						JSONObject jsonObj = contentJObj.optJSONObject("all_langs_title");
						if(jsonObj!=null){
							setAllLangsTitle(jsonObj);
						}
						documentContent = contentJObj.optString("content", "");
						documentContent = documentContent + "\n\n";
						type = contentJObj.optString("type", "");
						if(type.contains("?") || type.contains("!") ){
							type = type.substring(3);
						}

						if(mActivity instanceof GameHelperDocumentActivity) {
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
								}
							});
						}
					} 
					// This runs only when error_code is 0.
					if (error_code == 0) {
						setImageString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}.start();
	}

	private boolean isSettingImageString = false;
	private void setImageString() {
		// Only one parse-and-download pass runs at a time. A call made during a pass returns at
		// once, and the pass clears the flag in finally.
		if(isSettingImageString) return;
		isSettingImageString = true;
		new Thread() {
			public void run() {
				try {
					String content = documentContent;
					int imageIndex = content.indexOf("[image]");
					String imageUrl = "";
					if(imageIndex != -1) {
						XinydUtils.logE("document have image");
						ArrayList<String> imageUrls = new ArrayList<String>();
						texts = new ArrayList<String>();
						// Example: "A[image]{u}B[image]C" first adds "A" and the marker
						// "[image]{u}". The second marker has no closing brace, so "B" is removed
						// again and the tail "B[image]C" is added whole. This gives texts
						// ["A","B[image]C"] and one marker, so an unclosed marker is shown as
						// plain text.
						while(imageIndex != -1) {
							texts.add(content.substring(0,imageIndex));
							imageUrl = content.substring(imageIndex);
							int lastBraceIndex = imageUrl.indexOf("}");
							if(lastBraceIndex == -1) {
								texts.remove(texts.size() - 1);
								break;
							}
							imageUrls.add(imageUrl.substring(0,lastBraceIndex+1));
							content = imageUrl.substring(lastBraceIndex+1);
							imageIndex = content.indexOf("[image]");
						}
						texts.add(content);
						// Placeholders are drawn before any download, so the text is readable
						// while the images load.
						setTextAndTempImage(imageUrls.size());
						ArrayList<URL> urls = getUrls(imageUrls);
						if(urls.size() == imageUrls.size()) {
							imageStrings = new ArrayList<SpannableString>();
							// Downloads run one after another on this thread, each with 10-second
							// connect and read timeouts. Images appear only when setTextAndImage
							// redraws everything after the last download.
							for(URL url:urls) {
								URL temp = url == null ? null : CodeChinese(url);
								// A null URL adds an empty span, so imageStrings keeps the same length
								// as the list of markers.
								if(temp != null) {
									HttpURLConnection conn = null;
									try {
										conn = (HttpURLConnection) temp.openConnection();
										conn.setConnectTimeout(10000);
										conn.setReadTimeout(10000);
										conn.setRequestMethod("GET");
										conn.connect();
										InputStream inputStream = conn.getInputStream();
										Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
										inputStream.close();
										if (bitmap != null) {					
											ImageSpan imageSpan = new ImageSpan(mActivity, largerBitmap(bitmap));
											SpannableString spannable = new SpannableString("[pic]");
											spannable.setSpan(imageSpan,0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											imageStrings.add(spannable);
										} else {
											imageStrings.add(new SpannableString(""));
										}
									} catch (Exception e) {
										e.printStackTrace();
										imageStrings.add(new SpannableString(""));
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
								} else {
									imageStrings.add(new SpannableString(""));
								}
							}
							setTextAndImage();
						}
					} else {
						XinydUtils.logE("document has no image");
						// With no markers, imageStrings stays null, so every later showContent
						// parses the body again.
						setTextToTextView(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isSettingImageString = false;
				}
			}
		}.start();
	}

	private void setTextAndImage() {
		// Without parsed pieces, the loading message is shown instead.
		if(imageStrings == null || texts == null || texts.size()==0) {
			setTextToTextView(loadingString);
			return;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					int textSize = texts.size();
					int iSize = imageStrings.size();
					try {
						// This runs on the UI thread, where runOnUiThread executes at once, so
						// texts[0] replaces the old content before the appends. The loop then
						// emits image i followed by texts[i+1].
						setTextToTextView(texts.get(0));
						for (int i = 0; i < iSize; i++) {
							if(lastCachedTextView != null) {
								lastCachedTextView.append(imageStrings.get(i));
								lastCachedTextView.append(texts.get(i + 1));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Draws the same layout as setTextAndImage, using the document_loading drawable from
	 * Constant.resPackageName for every picture.
	 */
	private void setTextAndTempImage(final int imageCount) {
		if(texts == null || texts.size()==0) {
			setTextToTextView(loadingString);
			return;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
						setTextToTextView(texts.get(0));
						XinydUtils.logE("text size:" + texts.size() + ",image count:" + imageCount);
						for (int i = 1; i < texts.size(); i++) {
							XinydUtils.logE("i = :" + i);
							if(lastCachedTextView != null) {
								//image is after text
								if (texts.size() - imageCount <= i) {
									SpannableString spannable = new SpannableString("[pic]");
									spannable.setSpan(new ImageSpan(mActivity, bitmap),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									lastCachedTextView.append(spannable);
									XinydUtils.logE("add loading pic i=" + i);
								}
								lastCachedTextView.append(texts.get(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						setTextToTextView(loadingString);
					}
				}
			});
		}
	}

	private void setTextToTextView(final CharSequence cs) {
		try {
			// When no activity is stored, the text is set on the calling thread.
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (lastCachedTextView != null) {
							lastCachedTextView.setText(cs);
						}
					}
				});
			} else {
				if (lastCachedTextView != null) {
					lastCachedTextView.setText(cs);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getAllLangsTitle() {
		return allLangsTitle;
	}
	public int getArticleId() {
		return articleId;
	}
	public int getDocumentId() {
		return documentId;
	}
	public boolean getIsHot() {
		return mIsHot;
	}
	public boolean getIsNew() {
		return mIsNew;
	}

	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getVersion() {
		return version;
	}
	
	public boolean isCanShare() {
		return mCanShare;
	}

	public void setAllLangsTitle(JSONObject allLangsTitle) {
		this.allLangsTitle = allLangsTitle;
	}
	
	public void setCanShare(boolean canShare) {
		this.mCanShare = canShare;
	}
	
	public void setDocumentContent(String content) {
		this.documentContent = content;
	}

	public void setIsHot(boolean isHot) {
		this.mIsHot = isHot;
	}
	public void setIsNew(boolean isNew) {
		this.mIsNew = isNew;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void showContent(Activity activity, TextView textView) {
		// A null view makes the call do nothing. A null activity keeps the one stored by an
		// earlier call.
		if (textView == null) {
			return;
		}
		lastCachedTextView = textView;
		if (activity != null) {
			mActivity = activity;
		}
		
		if(mActivity instanceof GameHelperDocumentActivity) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
				}
			});
		}
		
		// A finished image pass is redisplayed from memory. If a pass is running, setImageString
		// below returns at once and that pass draws into this new view.
		if (imageStrings != null && texts != null && !isSettingImageString) {
			setTextAndImage();
			return;
		}
		setTextToTextView(loadingString);
		// An empty body goes through the cache or the network; a loaded body is only parsed again.
		if (TextUtils.isEmpty(documentContent)) {
			setContent();
		} else {
			setImageString();
		}
	}
}
