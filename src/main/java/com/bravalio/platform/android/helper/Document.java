/*
 * Represents one help article in the menu tree and renders its body into a TextView. The
 * constructor reads metadata from a JSON node and registers the article in
 * GameHelperDocumentActivity.searchMap. showContent binds an Activity and TextView, then either
 * redraws cached spans or loads the body. The body comes from a local cache file, or from the
 * platform on a worker thread when that file is missing, stale or unreadable. Loaded text is split
 * at [image]{...} tags into the texts list, and placeholder images are shown first. Each image is
 * then downloaded, scaled and swapped in by setTextAndImage, with TextView updates posted through
 * runOnUiThread whenever an Activity is bound.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Document extends DocumentObject {
	
	private String documentId = "";
	private String version = "";
	//本document的内容，就是文档内容文本
	private String documentContent = "";
	//文档名称
	private String type = "";
	//输出文档内容的texView
	private TextView lastCachedTextView = null;
	//默认加载中的参数
	private String loadingString = "";
	//将图片转化为spannableString缓存
	private ArrayList<SpannableString> imageStrings = null;
	//缓存被图片划分的文字
	private ArrayList<String> texts = null;
	private Activity mActivity = null;
	/**
	 * Set while a setImageString worker runs; showContent and setImageString check it so a second
	 * split-and-download pass does not start, and the worker clears it in finally.
	 */
	private boolean isSettingImageString = false;
	
	private int articleId = -1;
	
	/**
	 * Defaults: is_hot and is_new count as false unless 1, can_share counts as true unless present
	 * and not 1, and a missing article_id gives -1.
	 */
	public Document(JSONObject jobj, Menu parent, int no) {
		//设置父菜单
		setParentMenu(parent);
		String title = jobj.optString("title", "");
		setTitle(title);
		//获取文档id
		documentId = jobj.optString("id", "");
		// A title match here or an article_id match below makes this the target object; because
		// later-built objects overwrite it, the last match in construction order wins.
		if (!TextUtils.isEmpty(title) && title.equals(Constant.helperTargetTiele)) {
			Constant.targetDocumentObject = this;
		}
		articleId = jobj.optInt("article_id", -1);
		XinydUtils.logE("article_id: " + articleId);
		XinydUtils.logE("title: " + title);
		if (articleId != -1 && articleId == Constant.helperTargetId) {
			Constant.targetDocumentObject = this;
		}
		//获取文档版本
		version = jobj.optString("version", "");

		setSiblingsNo(no);
		//初始化loading参数
		loadingString = XinydUtils.getMessage("loading");
		
		boolean isHot = false;
		if (jobj.optInt("is_hot", 0) == 1) {
			isHot = true;
		}
		boolean isNew = false;
		if (jobj.optInt("is_new", 0) == 1) {
			isNew = true;
		}
		boolean canShare = false;
		if (jobj.optInt("can_share", 1) == 1) {
			canShare = true;
		}
		XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew + ", can_share: " + canShare);
		setIsHot(isHot);
		setIsNew(isNew);
		setCanShare(canShare);
		
		// Keyed by articleId, so a second document with the same id, or a second one without
		// article_id (key -1), replaces the earlier entry.
		GameHelperDocumentActivity.searchMap.put(articleId, this);
	}

	/**
	 * code chinese
	 */
	private URL CodeChinese(URL url) {
		// Only when the URL contains a character in U+4E00 to U+9FA5 is the part after the last
		// slash UTF-8 percent-encoded and put back; otherwise the same URL is returned, and null
		// if encoding or rebuilding the URL throws.
		URL encodeURL = url;
		String urlStr = url.toString();
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		boolean find = pattern.matcher(urlStr).find();
		if (find) {
			try {
				String[] strs = urlStr.split("/");
				String finalStr = strs[strs.length - 1];
				String encodeStr = URLEncoder.encode(finalStr, "UTF-8");
				String retStr = urlStr.replace(finalStr, encodeStr);
				XinydUtils.logE("encode chinese url : " + retStr);
				encodeURL = new URL(retStr);
			} catch (Exception e) {
				encodeURL = null;
				e.printStackTrace();
			}
		}
		return encodeURL;
	}
	
	/**
	 * 分析出网址
	 */
	private ArrayList<URL> getUrls(ArrayList<String> strings) {
		// Returns null for a null or empty list; otherwise exactly one entry per tag, null where
		// no URL can be built, so positions stay matched to the tags.
		if (strings == null || strings.size() == 0) {
			return null;
		}
		else {
			ArrayList<URL> urls = new ArrayList<URL>();
			for (String string : strings) {
				String url = "";
				if (string.length() > 9) {
					url = string.substring(8, string.length()-1);
				}

				try {
					URL pictureUrl = new URL(url);
					urls.add(pictureUrl);
				} catch (Exception e) {
					e.printStackTrace();
					urls.add(null);
				}
			}
			return urls;
		}
	}
	
	/**
	 * 放大bitmap
	 */
	private Bitmap largerBitmap(Bitmap bitmap) {
    	// Requires mActivity to be set, since the screen width comes from its window service.
    	WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	int screenW = display.getWidth();
    	int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		XinydUtils.logE("screenW: " + screenW * 0.5f);
		XinydUtils.logE("bitmapWidth: " + bw);
		// Scales up or down so the width becomes 80% of the screen: screen 1080 px and bitmap 540
		// px give 1.728, so 540 becomes about 933 px, and height uses the same factor to keep the
		// aspect ratio.
		float scale = screenW * 0.8f / bw;
		XinydUtils.logE("scale: " + scale);
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
		return bitmap;
    }
	
	/**
	 * 设置内容
	 */
	private void setContent() {
		// One cache file per article and language: article 42 uses help_system_article_42_
		// followed by Constant.language.
		String articleName = "help_system_article_" + articleId + "_" + Constant.language;
		if (XinydFileUtils.canFindArticleInLocal(articleName)) {
			//detect the local version
			String content = XinydFileUtils.getContentFromFiles(articleName);
			try {
				JSONObject tmp = new JSONObject(content);
				String contentArray = tmp.optString("help_system_content", "");
				JSONObject jobj = new JSONArray(contentArray).optJSONObject(0);
				String localVerion = jobj.optString("version", "-1");
				// The cached copy is used only when its version string equals the one from the
				// menu JSON; a cached entry without version reads as -1.
				if (localVerion.equals(version)) {
					XinydUtils.logE("本地有缓存,version未改变");
					documentContent = jobj.optString("content", "");
					documentContent += "\n\n";
					type = jobj.optString("type", "");
					JSONObject allLangsTitle = jobj.optJSONObject("all_langs_title");
					if (allLangsTitle != null) {
						setAllLangsTitle(allLangsTitle);
					}
					
					//文档名称去掉前缀。
					if (type.contains("?") || type.contains("!")) {
						type = type.substring(3);
					}
					//动态显示标题
					if (mActivity instanceof GameHelperDocumentActivity) {
						// Posted to the UI thread because the same title update also runs from the
						// worker in setContentFromWeb.
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((GameHelperDocumentActivity)mActivity).getTitleText().setText(type);
							}
						});
					}
					setImageString();	
				}
				else {
					XinydUtils.logE("本地有缓存,version改变");
					//向服务器发送请求
					setContentFromWeb(articleName);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure reading the cached JSON, such as a missing array, falls back to the
				// network.
				setContentFromWeb(articleName);
			}
		}
		else {
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(articleName);
		}
		
	}
	
	/**
	 * Runs the request on a new thread; ids is a JSON array holding only documentId, and
	 * article_ids is sent only while Constant.helperTargetId is not -1.
	 */
	private void setContentFromWeb(final String articleName) {
		Thread th = new Thread() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					JSONArray ids = new JSONArray();
					ids.put(documentId);
					params.put("ids", ids.toString());
					if (Constant.helperTargetId != -1) {
						params.put("article_ids", String.valueOf(articleId));
					}
					String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_content_of_help_system");
					XinydUtils.logE("get_content_of_help_system: " + result);
		    		JSONObject tmp = new JSONObject(result);
		    		if (tmp.optInt("error_code", -1) == 0) {
		    			// The raw response is cached only when error_code is 0, so setContent can
		    			// reuse it later if the version still matches.
		    			XinydFileUtils.cacheDocumentContent(articleName, result);
		    			
		    			String contentArray = tmp.optString("help_system_content", "");
		    			JSONObject jobj = new JSONArray(contentArray).optJSONObject(0);
						
		    			JSONObject allLangsTitle = jobj.optJSONObject("all_langs_title");
		    			if (allLangsTitle != null) {
		    				setAllLangsTitle(allLangsTitle);
						}
		    			
						documentContent = jobj.optString("content", "");
						documentContent += "\n\n";
						type = jobj.optString("type", "");
						
						if (type.contains("?") || type.contains("!")) {
							type = type.substring(3);
						}
		    			
						if (mActivity instanceof GameHelperDocumentActivity) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									((GameHelperDocumentActivity)mActivity).getTitleText().setText(type);
								}
							});
						}
		    		}
					// Called whatever error_code was; on failure documentContent keeps its earlier
					// value, so that body, possibly empty, is what gets split.
					setImageString();	
				} catch (Exception e) {
					// Network or JSON errors are only printed; the view keeps whatever text it
					// had, normally the loading text set by showContent.
					e.printStackTrace();
				}
			}
		};
		th.start();
	}
	
	/**
	 * 将图片插入相应的位置
	 */
	private void setImageString() {
		// A call made while a worker is active returns at once without starting another.
		if (isSettingImageString) return;
		isSettingImageString = true;
		Thread thread = new Thread() {
			public void run() {
				try {
					String text = documentContent;
					int index = text.indexOf("[image]");
					//文档无图片
					if (index == -1) {
						XinydUtils.logE("document has no image");
						setTextToTextView(text);
					}
					//文档有图片
					else {
						XinydUtils.logE("document have image");
						ArrayList<String> strings = new ArrayList<String>();
						texts = new ArrayList<String>();
						// Split example: A[image]{u1}B[image]{u2}C gives texts [A, B, C] and
						// strings [[image]{u1}, [image]{u2}], so texts holds one more entry than
						// strings.
						while (index != -1) {
							//将text根据图片标签截成两份
							String prevString = text.substring(0, index);
							String nextString = text.substring(index);
							int nextPlace = nextString.indexOf("}");
							// A tag without a closing brace stops the split; it and everything
							// after it stay in the final text entry.
							if (nextPlace == -1) {
								break;
							}
							texts.add(prevString);
							strings.add(nextString.substring(0, nextPlace + 1));
							text = nextString.substring(nextPlace + 1);
							index = text.indexOf("[image]");
						}
						texts.add(text);
						//展示loadingImageSpan
						setTextAndTempImage(strings.size());
						ArrayList<URL> imageUrls = getUrls(strings);
						//根据URL加载图片集合
						if (imageUrls.size() == strings.size()) {
							imageStrings = new ArrayList<SpannableString>();
							for (URL url : imageUrls) {
								URL encodeURL = url == null ? null : CodeChinese(url);
								HttpURLConnection conn = null;
								if (encodeURL != null) {
									try {
										conn = (HttpURLConnection) encodeURL.openConnection();//开启联接
										// 10 s connect and read timeouts.
										conn.setConnectTimeout(10*1000);//设置联接超时
										conn.setReadTimeout(10*1000);
										conn.setRequestMethod("GET");//设置请求方式：get
										conn.connect();//联接一下
										InputStream in = conn.getInputStream();
										Bitmap bitmap = BitmapFactory.decodeStream(in);
										in.close();
										//异常处理
										if (bitmap != null) {
											ImageSpan imageSpan = new ImageSpan(mActivity, largerBitmap(bitmap));
											SpannableString ss = new SpannableString("[pic]");
											ss.setSpan(imageSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											imageStrings.add(ss);
										}
										else {
											imageStrings.add(new SpannableString(""));
										}
									} catch (Exception e) {
										imageStrings.add(new SpannableString(""));
										e.printStackTrace();
									}
									finally {
										// Releases the connection whether the download succeeded
										// or threw.
										if (conn != null) {
											conn.disconnect();
										}
									}
								}
								else {
									imageStrings.add(new SpannableString(""));
								}
							}
							setTextAndImage();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Reset in finally so a thrown error does not block later loads.
					isSettingImageString = false;
				}
			};
		};
		thread.start();
		
	}
	
	/**
	 * Shows the loading text until both lists exist.
	 */
	private void setTextAndImage() {
		if (imageStrings == null || texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		}
		else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						int sizeTexts = texts.size();
						int sizeStrings = imageStrings.size();
						try {
							// Activity.runOnUiThread runs inline when already on the UI thread, so
							// this nested call sets the first text before the appends below.
							setTextToTextView(texts.get(0));
							for (int i = 0; i < imageStrings.size(); i++) {
								//异常处理
								if (lastCachedTextView != null) {
									// Builds texts[0], image 0, texts[1], image 1 and so on,
									// relying on texts having one more entry than imageStrings.
									lastCachedTextView.append(imageStrings.get(i));
									lastCachedTextView.append(texts.get(i+1));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};	
				});
			}
		}
	}
	
	/**
	 * 设置loading图片
	 * @param imageNum 一共有几张图片
	 */
	private void setTextAndTempImage(final int imageNum) {
		if (texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		}
		else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The placeholder drawable is looked up by the name document_loading
							// in Constant.resPackageName, and that one Bitmap backs every
							// placeholder span.
							Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
							setTextToTextView(texts.get(0));
							ImageSpan tl = new ImageSpan(mActivity, bmp);
							SpannableString loadingPic = new SpannableString("[pic]");  
							loadingPic.setSpan(tl, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							XinydUtils.logE("text size:" + texts.size() + ",image count:" + imageNum);
							for (int i = 1; i < texts.size(); i++) {
								XinydUtils.logE("i = :" + i);
								if (lastCachedTextView != null) {
									// With texts.size() equal to imageNum + 1 the test reduces to
									// i >= 1, so a placeholder precedes every text after the
									// first: 3 texts and 2 images give placeholders at i = 1 and i
									// = 2.
									if (texts.size() - imageNum <= i) {
										SpannableString pic = new SpannableString("[pic]");
										pic.setSpan(new ImageSpan(mActivity, bmp), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										lastCachedTextView.append(pic);
										XinydUtils.logE("add loading pic i=" + i);
									}
									lastCachedTextView.append(texts.get(i));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure replaces the partly built content with the loading text.
							setTextToTextView(loadingString);
						}
					};
					
				});
			}
	
		}
	}
	
	/**
	 * Posts to the UI thread when an Activity is bound; without one it sets the text on the
	 * calling thread, and a null TextView is skipped in both cases.
	 */
	private void setTextToTextView(final CharSequence cs) {
		try {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (lastCachedTextView != null) {
							lastCachedTextView.setText(cs);
						}
					};
				});
			}
			else {
				if (lastCachedTextView != null) {
					lastCachedTextView.setText(cs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getArticleId() {
		return articleId;
	}
	
	public String getDocumentId() {
		return documentId;
	}
	
	public String getType() {
		return type;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setDocumentContent(String content) {
		documentContent = content;
	}

	//显示document正文
	public void showContent(Activity activity, TextView tv) {
		// A null TextView ends the call without changing any state; a null activity keeps the
		// previously bound one.
		if (tv != null) {
			lastCachedTextView = tv;
			if (activity != null) {
				mActivity = activity;
			}
			
			if (mActivity instanceof GameHelperDocumentActivity) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((GameHelperDocumentActivity)mActivity).getTitleText().setText(type);
					}
				});
			}
			
			// Redraws from cached spans only when both lists exist and no worker runs; otherwise
			// shows the loading text and loads from cache or network, or only re-splits when the
			// body is already in memory, such as after setDocumentContent.
			if (imageStrings != null & texts != null && !isSettingImageString) {
				setTextAndImage();
			}
			else {
				setTextToTextView(loadingString);
				if (TextUtils.isEmpty(documentContent)) {
					setContent();
				}
				else {
					setImageString();
				}
			}
			
		}
		else {
			return;
		}
	}
}
