/*
 * Turns a JSON response body into DataHolder fields, according to the request id that DataProvider
 * passes in. parse builds one JSONObject, and then a switch picks which keys to read and which
 * holder field to set; several ids share one case. Small helpers turn nested arrays into entity
 * lists, and every item goes through radio, the shared per-item mapper. A missing required key, a
 * wrongly typed value, or an id with no case raises JSONException, and DataProvider reports that
 * as a parse error.
 */
package com.privilin.app.dataloader;

import com.privilin.app.entity.CategoryCityListInfo;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.CategoryProvinceInfo;
import com.privilin.app.entity.CategoryRequestAlbumList;
import com.privilin.app.entity.CategoryRequestMoreList;
import com.privilin.app.entity.CategorySubCityModelInfo;
import com.privilin.app.entity.CommonHomeMoreAndCategoryInfo;
import com.privilin.app.entity.FavList;
import com.privilin.app.entity.HomeMoreInfo;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.entity.RankingCatInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按请求id把应答JSON解析进DataHolder (键名见 stubs/README.md)
 */
class DataParser {
	/**
	 * Cases that end with return write their own holder field and leave CategoryDataList alone.
	 * Cases that end with break drop to the bottom and store the map there, keyed by the request
	 * id. The get calls throw on a missing or mistyped key, while the opt calls inside the helpers
	 * fall back to defaults instead.
	 */
	static void parse(int id, String body, DataHolder holder) throws JSONException {
		JSONObject o = new JSONObject(body);
		// A new map is made for each call. The home case stores four entries under the fixed keys
		// 1001 to 1004, and every other map-based case uses only the request id as its key.
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		switch (id) {
		case 1001: // 首页
			// On the home page, key 1001 gets the banner items, 1002 the ranking categories, 1003
			// the single hit_show item and 1004 the sections. Readers look these up by those keys,
			// not by the request id alone.
			map.put(1001, radios(o.getJSONArray("banner")));
			ArrayList<RankingCatInfo> ranks = new ArrayList<RankingCatInfo>();
			JSONArray r = o.getJSONArray("ranking");
			// Every ranking entry must have both cat_name and cat_url, or the whole home parse
			// fails.
			for (int i = 0; i < r.length(); i++) {
				RankingCatInfo c = new RankingCatInfo();
				c.setCatName(r.getJSONObject(i).getString("cat_name"));
				c.setCatUrl(r.getJSONObject(i).getString("cat_url"));
				ranks.add(c);
			}
			map.put(1002, ranks);
			map.put(1003, radio(o.getJSONObject("hit_show")));
			map.put(1004, sections(o.getJSONArray("sections")));
			holder.HomeDataList = map;
			return;
		case 1040: // 热词
			ArrayList<String> words = new ArrayList<String>();
			JSONArray w = o.getJSONArray("list");
			for (int i = 0; i < w.length(); i++) {
				words.add(w.getString(i));
			}
			map.put(id, words);
			// Hot words go to SearchDataList rather than CategoryDataList, wrapped in a map under
			// key 1040.
			holder.SearchDataList = map;
			return;
		case 1006: // 排行榜
			ArrayList<HomeMoreInfo> rank = new ArrayList<HomeMoreInfo>();
			JSONArray l = o.getJSONArray("list");
			for (int i = 0; i < l.length(); i++) {
				// Each ranking is a HomeMoreInfo with its own count and item list.
				rank.add(homeMore(l.getJSONObject(i)));
			}
			holder.allRankingList = rank;
			return;
		case 1033: // 省份
			ArrayList<CategoryProvinceInfo> provinces = new ArrayList<CategoryProvinceInfo>();
			JSONArray p = o.getJSONArray("list");
			for (int i = 0; i < p.length(); i++) {
				JSONObject j = p.getJSONObject(i);
				CategoryProvinceInfo info = new CategoryProvinceInfo();
				// All four province keys are required strings.
				info.setId(j.getString("id"));
				info.setName(j.getString("name"));
				info.setSub_area(j.getString("sub_area"));
				info.setType_id(j.getString("type_id"));
				provinces.add(info);
			}
			holder.categoryProvinceListInfo = provinces;
			return;
		case 1034: // 电台列表
			// The channel list response has count and list at the top level, so the whole object
			// is passed to homeMore.
			holder.categoryChannelListInfo = homeMore(o);
			return;
		case 83: // 更多/分类页
			// This uses the same section mapper as the home page, but the array sits under list
			// instead of sections.
			holder.commonListInfo = sections(o.getJSONArray("list"));
			return;
		case 84: // 收藏状态
			// A missing is_fav throws instead of defaulting to false, so the listener sees a parse
			// error rather than a not-favourite result.
			holder.isFav = o.getBoolean("is_fav");
			return;
		case 1012: // 反馈
			holder.feedbackstatus = o.getString("status");
			return;
		case 85:
		case 1018:
		case 1020:
		case 1021: // 收藏/取消收藏
			// Four ids share one status string in favRespond, and the holder does not record which
			// id produced it.
			holder.favRespond = o.getString("status");
			return;
		case 1007: // 激活, 应答不用
			// Nothing is read, and return skips the final assignment, so the holder keeps every
			// field at its default. The body must still be a valid JSON object, because the
			// constructor at the top runs first.
			return;
		case 1013: // 升级
			HashMap<String, String> version = new HashMap<String, String>();
			// All four keys are required, and a missing one aborts the whole parse. The values are
			// stored as strings under their own key names.
			for (String k : new String[] { "version_code", "version_name", "url", "description" }) {
				version.put(k, o.getString(k));
			}
			map.put(id, version);
			break;
		case 1015:
		case 1016:
		case 1017: // 收藏列表
			ArrayList<FavList> favs = new ArrayList<FavList>();
			JSONArray f = o.getJSONArray("list");
			// Each element of list is one page with its own total_page and inner list, so favs can
			// hold several pages.
			for (int i = 0; i < f.length(); i++) {
				FavList fav = new FavList();
				fav.setTotalPage(f.getJSONObject(i).getString("total_page"));
				fav.setRadioList(radios(f.getJSONObject(i).getJSONArray("list")));
				favs.add(fav);
			}
			map.put(id, favs);
			break;
		case 1027:
		case 1031: // 分类更多专辑
			CategoryRequestMoreList more = new CategoryRequestMoreList();
			more.setType(o.getString("type"));
			// count uses getInt and is required here, unlike the lenient optInt that radio uses
			// for each item.
			more.setCount(o.getInt("count"));
			more.setRadioList(radios(o.getJSONArray("list")));
			map.put(id, more);
			break;
		case 1029:
		case 1030:
		case 1032: // 专辑节目
			CategoryRequestAlbumList album = new CategoryRequestAlbumList();
			album.setCount(o.getInt("count"));
			album.setOrder(o.getInt("order"));
			album.setRadioList(radios(o.getJSONArray("list")));
			map.put(id, album);
			break;
		case 82:
		case 76: // 播放页节目单
			ArrayList<HomeMoreInfo> bill = new ArrayList<HomeMoreInfo>();
			// The programme bill is a single HomeMoreInfo wrapped in a one-element list, so
			// readers take index 0.
			bill.add(homeMore(o));
			map.put(id, bill);
			break;
		case 1028:
		case 79:
		case 78: // 专辑简介, 当前节目
			// These three ids map the whole top-level object to one RadioInfo, not to a list.
			map.put(id, radio(o));
			break;
		case 1037:
		case 1039: // 专辑全部播放地址
			map.put(id, playUrls(o.getJSONArray("list")));
			break;
		case 95:
		case 1043:
		case 1044:
		case 1045: // 搜索结果, 城市电台, 热播, 一天的节目单
			map.put(id, radios(o.getJSONArray("list")));
			break;
		case 1041: // 分类
			ArrayList<CategoryInfo> cats = new ArrayList<CategoryInfo>();
			JSONArray c = o.getJSONArray("list");
			for (int i = 0; i < c.length(); i++) {
				JSONObject j = c.getJSONObject(i);
				CategoryInfo info = new CategoryInfo();
				info.setId(j.getString("id"));
				info.setName(j.getString("name"));
				info.setType(j.getString("type"));
				info.setDetailUrl(j.getString("detail_url"));
				cats.add(info);
			}
			map.put(id, cats);
			break;
		case 1042: // 城市
			ArrayList<CategoryCityListInfo> cities = new ArrayList<CategoryCityListInfo>();
			JSONArray ci = o.getJSONArray("list");
			for (int i = 0; i < ci.length(); i++) {
				CategoryCityListInfo city = new CategoryCityListInfo();
				city.setName(ci.getJSONObject(i).getString("name"));
				// Every city must have a sub_city array. Each entry becomes a channel that is
				// appended to the city's childModels list.
				JSONArray sub = ci.getJSONObject(i).getJSONArray("sub_city");
				for (int k = 0; k < sub.length(); k++) {
					CategorySubCityModelInfo channel = new CategorySubCityModelInfo();
					channel.setChannelName(sub.getJSONObject(k).getString("channel_name"));
					channel.setChannelUrl(sub.getJSONObject(k).getString("channel_url"));
					city.childModels.add(channel);
				}
				cities.add(city);
			}
			map.put(id, cities);
			break;
		default:
			// An unknown id throws JSONException, so DataProvider reports ERROR_PARSE instead of
			// delivering an empty holder.
			throw new JSONException("unknown request id " + id);
		}
		// Only the cases that end with break reach this line, so CategoryDataList stays null for
		// every other id.
		holder.CategoryDataList = map;
	}

	/**
	 * count is read as an int and stored as its decimal text; for example, 12 becomes "12". A
	 * missing count or list throws.
	 */
	private static HomeMoreInfo homeMore(JSONObject o) throws JSONException {
		HomeMoreInfo info = new HomeMoreInfo();
		info.setCount(String.valueOf(o.getInt("count")));
		info.setRadioList(radios(o.getJSONArray("list")));
		return info;
	}

	/**
	 * Section headers use optString, so a missing cate_type, title_name or more_url becomes an
	 * empty string. Each section must still have a list array.
	 */
	private static ArrayList<CommonHomeMoreAndCategoryInfo> sections(JSONArray a) throws JSONException {
		ArrayList<CommonHomeMoreAndCategoryInfo> list = new ArrayList<CommonHomeMoreAndCategoryInfo>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			CommonHomeMoreAndCategoryInfo info = new CommonHomeMoreAndCategoryInfo();
			info.setCateType(j.optString("cate_type"));
			info.setTitleName(j.optString("title_name"));
			info.setMoreUrl(j.optString("more_url"));
			info.setRadioInfos(radios(j.getJSONArray("list")));
			list.add(info);
		}
		return list;
	}

	/**
	 * Every element needs an integer id and a url, or the parse fails.
	 */
	private static ArrayList<PlayUrlItem> playUrls(JSONArray a) throws JSONException {
		ArrayList<PlayUrlItem> list = new ArrayList<PlayUrlItem>();
		for (int i = 0; i < a.length(); i++) {
			PlayUrlItem item = new PlayUrlItem();
			item.setId(a.getJSONObject(i).getInt("id"));
			item.setUrl(a.getJSONObject(i).getString("url"));
			list.add(item);
		}
		return list;
	}

	private static ArrayList<RadioInfo> radios(JSONArray a) throws JSONException {
		ArrayList<RadioInfo> list = new ArrayList<RadioInfo>();
		for (int i = 0; i < a.length(); i++) {
			list.add(radio(a.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * This is the lenient mapper for one item: id defaults to 0, is_fav to false, and every string
	 * field to null when its key is absent. The only nested data it converts is a play_urls array,
	 * and only when one is present.
	 */
	private static RadioInfo radio(JSONObject j) throws JSONException {
		RadioInfo info = new RadioInfo();
		info.setId(j.optInt("id"));
		info.setType(j.optString("type", null));
		info.setName(j.optString("name", null));
		// recommed has no JSON key of its own; it always mirrors name.
		info.setRecommed(info.getName());
		info.setIntroduction(j.optString("introduction", null));
		// Only items whose type string is exactly "5" copy introduction into program_intro; all
		// other items leave it null.
		if ("5".equals(info.getType())) {
			info.setProgram_intro(info.getIntroduction());
		}
		info.setImgUrl(j.optString("img_url", null));
		info.setAlbumDetailImgUrl(info.getImgUrl());
		info.setCollect(j.optBoolean("is_fav"));
		info.setAlbumIntroductionUrl(j.optString("intro_url", null));
		info.setAlbumListUrl(j.optString("list_url", null));
		// 专辑/节目: 当前节目地址; 电台: 正在播出的节目名
		info.setCurrentPlay(j.optString("current_url", j.optString("current_play", null)));
		info.setCurrentPlayTime(j.optString("current_play_time", null));
		info.setRadioBillUrl(j.optString("bill_url", null));
		info.setPlayLength(j.optString("play_length", null));
		info.setDownloadUrl(j.optString("download_url", null));
		info.setDetailUrl(j.optString("detail_url", null));
		info.setStartTime(j.optString("start_time", null));
		info.setEndTime(j.optString("end_time", null));
		// Without play_urls the list stays null, not empty, so readers must check for null.
		if (j.has("play_urls")) {
			info.setPlayUrlList(playUrls(j.getJSONArray("play_urls")));
		}
		return info;
	}
}
