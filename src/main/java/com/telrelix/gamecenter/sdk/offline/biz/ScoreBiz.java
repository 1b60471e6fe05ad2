/*
 * Wraps ScoreNet for score upload, rank queries and coin consumption, returning its ProtocolHead
 * unchanged. Each ScoreBiz builds one ScoreNet from the given Context and uses it for every call.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.ScoreNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

public class ScoreBiz {

	public static final int RANKDATA_RESULT_SUCCESS = 1;
	public static final int RANKDATA_RESULT_NO_NET = 2;
	public static final int RANKDATA_RESULT_FAILED = 3;
	private Context mContext = null;
	private ScoreNet scoreNet = null;

	/**
	 * The Context is held here only to build the ScoreNet; no method of this class reads it.
	 */
	public ScoreBiz(Context context) {
		mContext = context;
		scoreNet = new ScoreNet(mContext);
	}

	/**
	 * 上传分数
	 */
	public ProtocolHead uploadScore(Token token, String uuid, int score,
			String singing, int boss, int plane, int type) {
		ProtocolHead rankData = scoreNet.uploadScore(token, uuid, score,
				singing, boss, plane, type);
		return rankData;
	}

	/**
	 * 获取排行榜数据
	 */
	public ProtocolHead getRankData(Token token, int city,
			int rtype, int limit) {
		// Logs under the tag "Unity" on every call before the request.
		Log.i("Unity", "enter getRankData");
		ProtocolHead rankData = scoreNet.getRankData(token,city,
				rtype, limit);
		return rankData;
	}

	/**
	 * 消耗金币
	 */
	public ProtocolHead consumeCoin(Token token, String json) {
		ProtocolHead result = scoreNet.consumeCoin(token, json);
		return result;
	}

}
