/*
 * Converts server JSON replies into model lists, booleans or strings, and some replies also write
 * into shared state. Most methods first require errcode to be present and equal to 0, then look
 * inside the values object for a named key. Login, user-detail and third-party replies are stored
 * in SharedPreferences. List replies copy totalCount and pageSize into static FusionConfig fields,
 * and filter replies fill the Selector singleton's lists. Methods report failure in different ways
 * (null, an empty list or false), and a present element missing a required field throws
 * JSONException.
 */
package com.torlemex.qxswt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.common.Selector;
import com.torlemex.qxswt.model.BrandModel;
import com.torlemex.qxswt.model.FocusModel;
import com.torlemex.qxswt.model.HistoryModel;
import com.torlemex.qxswt.model.HotSearchModel;
import com.torlemex.qxswt.model.ReportModel;
import com.torlemex.qxswt.model.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no instance state, so any method can be called on any
 * thread that may touch the shared targets it writes.
 */
public class JsonUtil {

	private static final String TAG = "JsonUtil";

	/** 
	* @Title: parseMessageJson 
	* @Description: 解析短信验证Json数据
	* @param: @param json Json数据
	* @param: @throws JSONException 
	* @param: @return
	* @return: String 验证码，errcode不为0时返回null
	* @throws 当errcode=0时，说明服务端已发送短信，再去解析values
	*/
	public static String parseMessageJson(JSONObject json)
			throws JSONException {

		// 判断是否返回errcode=0
		if (json.has("errcode") && json.getInt("errcode") == 0) {
		} else {
			return null;
		}

		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			// getString throws JSONException when values has no code field, so a success reply
			// without a code surfaces as an exception, not as null.
			return values.getString("code");
		}

		// Reached only when errcode is 0 but no values object came back, so callers get an empty
		// string here and null only for a failed or missing errcode.
		return "";
	}

	/**
	 * 
	 * @Title: parseRegist
	 * @Description: TODO(解析注册接口Json数据)
	 * @param json Json数据
	 * @return boolean
	 * @throws JSONException 
	 * @throws
	 */
	public static boolean parseRegist(JSONObject json) throws JSONException {

		// Only the status code is read. A reply with errcode 0 counts as success whatever else it
		// holds, and a missing errcode gives false instead of an exception.
		boolean flag = false;

		// 判断是否返回errcode=0
		if (json.has("errcode") && json.getInt("errcode") == 0) {
			flag = true;
		} 

		return flag;
	}

	/**
	 * 
	 * @Title: parseLogin
	 * @Description: TODO(解析登录接口Json数据)
	 * @return boolean
	 * @throws JSONException 
	 * @throws
	 */
	public static boolean parseLogin(Context ctx, JSONObject json) throws JSONException {

		boolean flag = false;

		// 判断是否返回errcode=0
		if (json.has("errcode") && json.getInt("errcode") == 0) {
			flag = true;
		} else {
			// A failed login returns before any preference is touched, so user data stored from an
			// earlier session is left as it was.
			return flag;
		}

		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			if (values.has("userinfo")) {
				JSONObject uinfo = values.getJSONObject("userinfo");
				String userId = uinfo.getString("user_id");
				String nickName = uinfo.getString("nickname");
				String logoUrl = uinfo.getString("user_logo");
				String isVip = uinfo.getString("is_vip");

				// Writes to the swt_config file. parseUserDetail writes nickname, user_logo and
				// is_vip to the same file, so whichever reply is parsed later decides those three
				// keys.
				SharedPreferences prefs = ctx.getSharedPreferences("swt_config", Context.MODE_PRIVATE);
				// The four getString calls above run before the edit starts, so a missing field
				// throws and nothing is written. commit writes synchronously on the calling
				// thread.
				prefs.edit().putString("user_id", userId)
				.putString("nickname", nickName)
				.putString("user_logo", logoUrl)
				.putString("is_vip", isVip)
				.commit();
			}
		}

		// Still true when values or userinfo is absent, because success depends only on errcode.
		return flag;
	}

	/** 
	* @Title: parseUserDetail 
	* @Description: 解析用户详情数据
	* @param: @param ctx
	* @param: @param json
	* @param: @throws JSONException    设定文件 
	* @return: void    返回类型 
	* @throws 
	 */
	public static void parseUserDetail(Context ctx, JSONObject json) throws JSONException {

		// 判断是否返回values数据
		if (json.has("values")) {
			// Unlike parseLogin, errcode is not checked here, so any reply that carries
			// values.userinfo_more is stored. user_id is not rewritten.
			JSONObject values = json.getJSONObject("values");
			if (values.has("userinfo_more")) {
				JSONObject detail = values.getJSONObject("userinfo_more");
				String nickName = detail.getString("nickname");
				String logoUrl = detail.getString("user_logo");
				String isVip = detail.getString("is_vip");
				String hasPhone = detail.getString("has_bindmobile");
				String hasPassword = detail.getString("has_setpwd");
				String companyId = detail.getString("bind_company_id");
				// The title field is saved under the key bind_company_name, so readers of the
				// preferences must use that key and not bind_company_title.
				String companyName = detail.getString("bind_company_title");

				SharedPreferences prefs = ctx.getSharedPreferences("swt_config", Context.MODE_PRIVATE);
				prefs.edit().putString("nickname", nickName)
				.putString("user_logo", logoUrl)
				.putString("is_vip", isVip)
				.putString("has_bindmobile", hasPhone)
				.putString("has_setpwd", hasPassword)
				.putString("bind_company_id", companyId)
				.putString("bind_company_name", companyName)
				.commit();
			}
		}

	}

	/**
	 * 
	 * @Title: parseHomeNews
	 * @Description: TODO(解析首页新闻数据)
	 * @param @param json
	 * @param @return
	 * @param @throws JSONException
	 * @return List<ReportModel>
	 * @throws
	 */
	public static List<ReportModel> parseHomeNews(JSONObject json)
			throws JSONException {
		List<ReportModel> list;

		list = new ArrayList<ReportModel>();

		// 判断是否返回正确的values数据
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			if (values.has("tui_baodao_news")) {
				// Each array element becomes one ReportModel, with the url field used as the image
				// URL. One element missing any of the five fields throws and discards the whole
				// list.
				JSONArray jArray = values.getJSONArray("tui_baodao_news");

				for (int i = 0; i < jArray.length(); i++) {
					ReportModel ent = new ReportModel();
					JSONObject obj = jArray.getJSONObject(i);
					String title = obj.getString("title");
					String add_time = obj.getString("add_time");
					String img = obj.getString("url");
					String id = obj.getString("id");
					String type = obj.getString("type");

					ent.setTitle(title);
					ent.setTime(add_time);
					ent.setImageUrl(img);
					ent.setId(id);
					ent.setType(type);
					list.add(ent);
				}
			} else {
				// Null, not an empty list, signals that a section is missing. A present but empty
				// array still yields an empty list.
				return null;
			}

		} else {
			return null;
		}

		return list;
	}

	/**
	 * Reads values.tui_brand into BrandModel items without checking errcode. It returns null when
	 * values or tui_brand is missing, and it leaves the follow flag unset.
	 */
	public static List<BrandModel> parseHomeBrand(JSONObject json) throws JSONException {
		List<BrandModel> list = new ArrayList<BrandModel>();
		Log.d(TAG, "home json = " + json.toString());

		// 判断是否返回正确的values数据
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			if (values.has("tui_brand")) {
				JSONArray jArray = values.getJSONArray("tui_brand");

				for (int i = 0; i < jArray.length(); i++) {
					BrandModel ent = new BrandModel();
					JSONObject obj = jArray.getJSONObject(i);
					String img = obj.getString("url");
					String name = obj.getString("company_name");
					String brand = obj.getString("pinpai");
					// mapping_id becomes the model id, the same field the brand, focus, history
					// and search parsers here use as id.
					String id = obj.getString("mapping_id");

					ent.setImageUrl(img);
					ent.setName(name);
					ent.setBrandName(brand);
					ent.setId(id);
					list.add(ent);
				}
			} else {
				return null;
			}

		} else {
			return null;
		}

		return list;
	}

	/**
	 * Returns an empty list, never null, whether values or data is missing. No errcode check is
	 * made.
	 */
	public static List<HotSearchModel> parseHotSearch(JSONObject json) throws JSONException {
		List<HotSearchModel> list = new ArrayList<HotSearchModel>();

		// 判断是否返回正确的values数据
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			if (values.has("data")) {
				JSONArray jArray = values.getJSONArray("data");

				for (int i = 0; i < jArray.length(); i++) {
					HotSearchModel ent = new HotSearchModel();
					// The element is fetched again for each field, and all six fields are
					// required. url_wap, not url, fills the model URL.
					ent.setUrl(jArray.getJSONObject(i).getString("url_wap"));
					ent.setTitle(jArray.getJSONObject(i).getString("title"));
					ent.setShareIntro(jArray.getJSONObject(i).getString("share_intro"));
					ent.setShareTitle(jArray.getJSONObject(i).getString("share_title"));
					ent.setType(jArray.getJSONObject(i).getString("type"));
					ent.setId(jArray.getJSONObject(i).getString("mapping_id"));
					list.add(ent);
				}
			} else {
				return list;
			}

		} else {
			return list;
		}

		return list;

	}

	/**
	 * Requires errcode 0, then reads values.hot_baodao. Every failure path returns null, and only
	 * url, title and id are set on each ReportModel.
	 */
	public static List<ReportModel> parseReportTitleList(JSONObject json) throws JSONException {
		List<ReportModel> list = new ArrayList<ReportModel>();

		if (json.has("errcode")) {
			int errcode = json.getInt("errcode");
			if (errcode != 0) {
				return null;
			}
		} else {
			return null;
		}
		// 判断是否返回正确的values数据
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			if (values.has("hot_baodao")) {
				JSONArray jArray = values.getJSONArray("hot_baodao");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					ReportModel ent = new ReportModel();
					ent.setImageUrl(obj.getString("url"));
					ent.setTitle(obj.getString("title"));
					ent.setId(obj.getString("id"));
					list.add(ent);
				}

			} else {
				return null;
			}

		} else {
			return null;
		}

		return list;
	}

    
	public static List<ReportModel> parseReportList(JSONObject json) throws JSONException {
		List<ReportModel> list = new ArrayList<ReportModel>();

		if (json.has("errcode")) {
			int errcode = json.getInt("errcode");
			if (errcode != 0) {
				return null;
			}
		} else {
			return null;
		}
		// 判断是否返回正确的values数据
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			
			// The paging counters are written to static FusionConfig fields before the list is
			// read. They therefore change even when mtbd_ar_list turns out missing and null is
			// returned, and an absent key keeps the previous value.
			if (values.has("totalCount")) {
				FusionConfig.REPORT_TOTAL_COUNT = values.getInt("totalCount");
			}
			
			if (values.has("pageSize")) {
				FusionConfig.REPORT_PAGE_SIZE = values.getInt("pageSize");
			}
			
			if (values.has("mtbd_ar_list")) {
				JSONArray jArray = values.getJSONArray("mtbd_ar_list");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					ReportModel ent = new ReportModel();
					ent.setImageUrl(obj.getString("url"));
					ent.setTitle(obj.getString("title"));
					ent.setId(obj.getString("id"));
					ent.setType(obj.getString("type"));
					// share_intro fills the description, and add_time the time.
					ent.setDescription(obj.getString("share_intro"));
					ent.setTime(obj.getString("add_time"));
					
					list.add(ent);
				}

			} else {
				return null;
			}

		} else {
			return null;
		}

		return list;
	}
    
	/**
	 * Same errcode and paging steps as parseReportList, but it writes the BRAND counters and reads
	 * values.model. It returns null on every failure path.
	 */
	public static List<BrandModel> parseBrandList(JSONObject json) throws JSONException {
		List<BrandModel> list = new ArrayList<BrandModel>();
		int errcode;
		
		if (json.has("errcode")) {
			errcode = json.getInt("errcode");
			
			if (errcode != 0) {
				return null;
			}
		} else {
			return null;
		}
		
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			
			if (values.has("totalCount")) {
				FusionConfig.BRAND_TOTAL_COUNT = values.getInt("totalCount");
			}
			
			if (values.has("pageSize")) {
				FusionConfig.BRAND_PAGE_SIZE = values.getInt("pageSize");
			}

			if (values.has("model")) {

				JSONArray array = values.getJSONArray("model");

				for (int i = 0; i < array.length(); ++i) {
					BrandModel entity = new BrandModel();

					JSONObject obj = array.getJSONObject(i);

					String id = obj.getString("mapping_id");
					String brand = obj.getString("pinpai");
					String name = obj.getString("company_name");
					String image_url = obj.getString("url");
					
					boolean isFollow;
					// Only exactly 1 means followed: 0, 2 or any other integer gives false, and a
					// value getInt cannot read as a number throws JSONException.
					int is_follow = obj.getInt("is_follow");
					if (is_follow == 1) {
						isFollow = true;
					} else {
						isFollow = false;
					}

					entity.setId(id);
					entity.setBrandName(brand);
					entity.setName(name);
					entity.setImageUrl(image_url);
					entity.setFollow(isFollow);
					list.add(entity);
				}
			} else {
				return null;
			}
		} else {
			return null;
		}

		Log.d(TAG, "brandlist.size = " + list.size());
		return list;
	}
    
    /**
     * Follows the paging pattern of parseBrandList but writes the FOCUS counters. It returns an
     * empty list, never null, on every failure path.
     */
    public static List<FocusModel> parseFocusList(JSONObject json) throws JSONException {
    	List<FocusModel> list = new ArrayList<FocusModel>();
		int errcode;
		
		if (json.has("errcode")) {
			errcode = json.getInt("errcode");
			
			if (errcode != 0) {
				return list;
			}
		} else {
			return list;
		}
		
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			
			if (values.has("totalCount")) {
				FusionConfig.FOCUS_TOTAL_COUNT = values.getInt("totalCount");
			}
			
			if (values.has("pageSize")) {
				FusionConfig.FOCUS_PAGE_SIZE = values.getInt("pageSize");
			}

			if (values.has("model")) {
				JSONArray array = values.getJSONArray("model");

				for (int i = 0; i < array.length(); i++) {
					FocusModel entity = new FocusModel();
					entity.setName(array.getJSONObject(i).getString("company_name"));
					// logo fills the icon URL and pinpai the category.
					entity.setIconUrl(array.getJSONObject(i).getString("logo"));
					entity.setCategory(array.getJSONObject(i).getString("pinpai"));
					
					boolean isVip;
					// As with is_follow elsewhere, only exactly 1 maps to true.
					int is_vip = array.getJSONObject(i).getInt("is_vip");
					if (is_vip == 1) {
						isVip = true;
					} else {
						isVip = false;
					}
					entity.setVip(isVip);
					entity.setId(array.getJSONObject(i).getString("mapping_id"));
					list.add(entity);
				}
			} else {
				return list;
			}
		} else {
			return list;
		}

		return list;
	}
    
    /**
     * 
     * @Title: parseBrandSelect
     * @Description: TODO(解析品牌推荐筛选框数据)
     * @param json
     * @throws JSONException
     * @return void
     * @throws
     */
    public static void parseBrandSelect(JSONObject json, SharedPreferences pre_area, SharedPreferences pre_trade) throws JSONException {
    	JSONArray array;
    	String[] names;
    	int[] ids;
    	
    	
		if (json.has("errcode") && json.getInt("errcode") == 0) {
		} else {
			// On failure it returns silently, and the Selector lists are left untouched.
			return;
		}
		
		if (json.has("values")) {
			JSONObject obj = json.getJSONObject("values");
			
			// ssdq holds the regions. Each element contributes a region_name and an integer id.
			if (obj.has("ssdq")) {
				array = obj.getJSONArray("ssdq");
				names = new String[100];
				ids = new int[100];
				
				names[0] = "全部地区";
				ids[0] = 0;
				
				for (int i = 0; i < array.length(); i++) {
					String regionName = array.getJSONObject(i).getString("region_name");
					int regionId = array.getJSONObject(i).getInt("id");
					// The name and the id are appended in the same step, so regionList and
					// regionIdList stay index-aligned and the entries at one position belong
					// together.
					Selector.getInstance().regionList.add(regionName);
					Selector.getInstance().regionIdList.add(regionId);
					names[i] = regionName;
					ids[i] = regionId;
				}
				
				// The all-regions label with id 0 is inserted at the head after the loop, which
				// shifts the server entries up by one. Example: a single element {region_name A,
				// id 5} leaves regionList as [label, A] and regionIdList as [0, 5].
				Selector.getInstance().regionList.add(0, "全部地区");
				Selector.getInstance().regionIdList.add(0, 0);
			}
			
			// hylb holds the industries and goes through the same steps into industryList and
			// industryIdList, with its own all-industries label and id 0 placed at index 0.
			if (obj.has("hylb")) {
				array = obj.getJSONArray("hylb");
				names = new String[100];
				ids = new int[100];
				
				names[0] = "全部行业";
				ids[0] = 0;
				
				for (int i = 0; i < array.length(); i++) {
					String industryName = array.getJSONObject(i).getString("industry_name");
					int industryId = array.getJSONObject(i).getInt("id");
					Selector.getInstance().industryList.add(industryName);
					Selector.getInstance().industryIdList.add(industryId);
					names[i] = industryName;
					ids[i] = industryId;
				}
				
				Selector.getInstance().industryList.add(0, "全部行业");
				Selector.getInstance().industryIdList.add(0, 0);
			}
		}

    }
    
    /**
     * 
     * @Title: parseCorpStatusList
     * @Description: TODO(解析企业经营状态)
     * @param json
     * @return
     * @throws JSONException
     * @return List<String>
     * @throws
     */
    public static List<String> parseCorpStatusList(JSONObject json) throws JSONException {
    	List<String> list = new ArrayList<String>();
    	JSONArray array;
    	
    	
		if (json.has("errcode") && json.getInt("errcode") == 0) {
		} else {
			// 当返回值无数据时，返回一个空列表
			return list;
		}
		
		if (json.has("values")) {
			JSONObject obj = json.getJSONObject("values");
			
			if (obj.has("qyzt")) {
				array = obj.getJSONArray("qyzt");
				
				for (int i=0; i<array.length(); i++) {
					// Only jyzt_code is kept from each element, so the list holds one status
					// string per element, in server order.
					list.add(array.getJSONObject(i).getString("jyzt_code"));
				}
				
				// A present qyzt array returns here, even when it is empty. Every other path falls
				// through to the same empty list.
				return list;
			}
		}
    	
		// 当返回值无数据时，返回一个空列表
    	return list;
    }
    
    /**
     * Reads values.model. parseBrowseHistoryList differs only in reading my_history_company, and
     * both write the same HISTORY counters, so whichever runs last sets them.
     */
    public static List<HistoryModel> parseMyBrowseHistory(JSONObject json) throws JSONException {
		List<HistoryModel> list = new ArrayList<HistoryModel>();
		int errcode;
		
		if (json.has("errcode")) {
			errcode = json.getInt("errcode");
			
			if (errcode != 0) {
				// 当返回值无数据时，返回一个空列表
				return list;
			}
		} else {
			// 当返回值无数据时，返回一个空列表
			return list;
		}
				
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			
			if (values.has("totalCount")) {
				FusionConfig.HISTORY_TOTAL_COUNT = values.getInt("totalCount");
			}
			
			if (values.has("pageSize")) {
				FusionConfig.HISTORY_PAGE_SIZE = values.getInt("pageSize");
			}
			
			if (values.has("model")) {
				JSONArray array = values.getJSONArray("model");
				
				for (int i = 0; i < array.length(); i++) {
					
					HistoryModel entity = new HistoryModel();
					// Only company_name and mapping_id are read, and both are required in every
					// element.
					entity.setCompanyName(array.getJSONObject(i).getString("company_name"));
					entity.setCompanyId(array.getJSONObject(i).getString("mapping_id"));
					list.add(entity);
				}
			} else {
				return list;
			}
		} else {
			return list;
		}
		
		return list;
    }
    
    public static List<HistoryModel> parseBrowseHistoryList(JSONObject json) throws JSONException {
		List<HistoryModel> list = new ArrayList<HistoryModel>();
		int errcode;
		
		if (json.has("errcode")) {
			errcode = json.getInt("errcode");
			
			if (errcode != 0) {
				// 当返回值无数据时，返回一个空列表
				return list;
			}
		} else {
			// 当返回值无数据时，返回一个空列表
			return list;
		}
				
		if (json.has("values")) {
			JSONObject values = json.getJSONObject("values");
			
			if (values.has("totalCount")) {
				FusionConfig.HISTORY_TOTAL_COUNT = values.getInt("totalCount");
			}
			
			if (values.has("pageSize")) {
				FusionConfig.HISTORY_PAGE_SIZE = values.getInt("pageSize");
			}
			
			// The same parsing as parseMyBrowseHistory, but taken from the my_history_company
			// array.
			if (values.has("my_history_company")) {
				JSONArray array = values.getJSONArray("my_history_company");
				
				for (int i = 0; i < array.length(); i++) {
					
					HistoryModel entity = new HistoryModel();
					entity.setCompanyName(array.getJSONObject(i).getString("company_name"));
					entity.setCompanyId(array.getJSONObject(i).getString("mapping_id"));
					list.add(entity);
				}
			} else {
				// 当返回值无数据时，返回一个空列表
				return list;
			}
		} else {
			// 当返回值无数据时，返回一个空列表
			return list;
		}
		
		return list;
    }
    
    public static List<SearchModel> parseSearchResult(JSONObject json) throws JSONException {
    	List<SearchModel> list = new ArrayList<SearchModel>();
    	boolean flag = false;
    	
    	if (json.has("errcode") && json.getInt("errcode") == 0) {
    		flag = true;
    	}
    	
    	if (!flag) {
			// 当返回值无数据时，返回一个空列表
			return list;
		}
    	
    	// If errcode is 0 but values is missing, the empty list falls through to the final return.
    	if (json.has("values")) {
    		JSONObject values = json.getJSONObject("values");
    		
    		if (values.has("totalCount")) {
    			FusionConfig.RESULT_TOTAL_COUNT = values.getInt("totalCount");
    		}
    		
    		if (values.has("pageSize")) {
    			FusionConfig.RESULT_PAGE_SIZE = values.getInt("pageSize");
    		}
    		
    		if (values.has("model")) {
    			JSONArray array = values.getJSONArray("model");
    			
    			// Nine string fields and is_follow are required per element. clrq_code fills the
    			// build time, zczb_code the capital, fddbr the person, and jyzt_code the status,
    			// which matches the codes parseCorpStatusList returns.
    			for (int i=0; i<array.length(); i++) {
    				SearchModel ent = new SearchModel();
    				ent.setIcon(array.getJSONObject(i).getString("logo"));
    				ent.setBrand(array.getJSONObject(i).getString("pinpai"));
    				ent.setBuildtime(array.getJSONObject(i).getString("clrq_code"));
    				ent.setCapital(array.getJSONObject(i).getString("zczb_code"));
    				ent.setName(array.getJSONObject(i).getString("company_name"));
    				ent.setPerson(array.getJSONObject(i).getString("fddbr"));
    				ent.setStatus(array.getJSONObject(i).getString("jyzt_code"));
    				ent.setId(array.getJSONObject(i).getString("mapping_id"));
    				ent.setHangye(array.getJSONObject(i).getString("hangye"));
    				
    				boolean isFollow;
    				// Only exactly 1 sets the follow flag, the same rule as parseBrandList.
    				int is_follow = array.getJSONObject(i).getInt("is_follow");
    				if (is_follow == 1) {
    					isFollow = true;
    				} else {
    					isFollow = false;
    				}
    				ent.setFollow(isFollow);
    				
    				list.add(ent);
    			}
    		} else {
    			// 当返回值无数据时，返回一个空列表
    			return list;
    		}
    	}
    	
    	return list;
    }
    
    /**
     * The reply alone cannot tell an add from a delete. True only means errcode was present and 0,
     * and a missing errcode gives false.
     */
    public static boolean parseAddOrDeleteFocus(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    
    /**
     * The same errcode-only check as parseAddOrDeleteFocus. The body beyond errcode is ignored.
     */
    public static boolean parseDeleteHistory(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * The same errcode-only check. No values content is read.
     */
    public static boolean parseFeedback(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * The same errcode-only check, so a bound mobile number is not recorded here. parseUserDetail
     * stores has_bindmobile.
     */
    public static boolean parseBindUserMobile(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    public static boolean parseResetUserName(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * The same errcode-only check as the other password parsers in this class.
     */
    public static boolean parseResetPassword(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    public static boolean parseForgetPassword(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * Success follows errcode exactly as in parseLogin, and the userinfo fields are stored under
     * the same four keys.
     */
    public static boolean parseThirdPart(JSONObject json, SharedPreferences prefs) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		} else {
    			return flag;
    		}
    	} else {
    		return flag;
    	}
    	
    	if (json.has("values")) {
    		JSONObject values = json.getJSONObject("values");
    		if (values.has("userinfo")) {
    			JSONObject uinfo = values.getJSONObject("userinfo");
    			String userId = uinfo.getString("user_id");
    			String nickName = uinfo.getString("nickname");
    			String logoUrl = uinfo.getString("user_logo");
    			String isVip = uinfo.getString("is_vip");

    			
    			// Writes into the SharedPreferences the caller passes in, rather than opening
    			// swt_config, so the caller decides which file receives the user data.
    			prefs.edit().putString("user_id", userId)
    			.putString("nickname", nickName)
    			.putString("user_logo", logoUrl)
    			.putString("is_vip", isVip)
    			.commit();
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * True only when errcode is present and 0. A wrong old password is reported through a non-zero
     * errcode, which gives false.
     */
    public static boolean verifyOldPwd(JSONObject json) throws JSONException {
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * QQ's token lookup answers "callback( {...} );"; returns its "unionid", or null when it has none.
     */
    public static String parseQQUnionId(String body) throws JSONException {
    	// The first pattern removes every character before the first '{', and the second removes
    	// every character after the last '}'. Example: cb( {"unionid":"u1"} ); becomes
    	// {"unionid":"u1"}. A body with no '{' is stripped to nothing, and the constructor then
    	// throws JSONException.
    	JSONObject json = new JSONObject(body.replaceAll("^[^{]*|[^}]*$", ""));
    	return json.has("unionid") ? json.getString("unionid") : null;
    }
    
    public static String parseVoiceResult(JSONObject json) throws JSONException {
    	String result = "";
    	JSONArray array;
    	
    	if (json.has("ws")) {
    		array = json.getJSONArray("ws");
    		for (int i=0; i<array.length(); i++) {
    			if (array.getJSONObject(i).has("cw")) {
    			}
    		}
    	}
    	
    	return result;
    }

    /**
     * 
     * @Title: parseCompanyIsFollow
     * @Description: TODO(判断企业是否被关注)
     * @param @param json
     * @param @return
     * @param @throws JSONException
     * @return boolean
     * @throws
     */
    public static boolean parseCompanyIsFollow(JSONObject json) throws JSONException {
    	boolean flag = false;
    	int hasfollow;
    	
    	if (json.has("errcode") && json.getInt("errcode") == 0) {
    		
    	} else {
    		return false;
    	}
    	
    	// getJSONObject throws JSONException when errcode is 0 but values is absent. An absent
    	// has_follow, by contrast, simply gives false.
    	JSONObject values = json.getJSONObject("values");
    	if (values.has("has_follow")) {
    		// has_follow is read as a string and parsed with Integer.valueOf, so any non-zero
    		// value counts as followed: 2 gives true, whereas the list parsers accept only 1. A
    		// string such as 1.0 throws NumberFormatException.
    		hasfollow = Integer.valueOf(values.getString("has_follow"));
    		
    		if (hasfollow != 0) {
    			flag = true;
    		} else {
    			// hasfollow == 0，该企业没被关注
    			flag = false;
    		}
    	} else {
    		flag = false;
    	}
    	
    	return flag;

    }
    
    /**
     * 
     * @Title: parseSetPwd
     * @Description: TODO(设置新密码)
     * @param @param json
     * @param @return
     * @param @throws JSONException
     * @return boolean
     * @throws
     */
    public static boolean parseSetPwd(JSONObject json) throws JSONException {
    	// The same errcode-only check as parseResetPassword. Any values content is ignored.
    	boolean flag = false;
    	
    	if (json.has("errcode")) {
    		int errcode = json.getInt("errcode");
    		
    		if (errcode == 0) {
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
}
