package com.telrelix.gamecenter.sdk.offline.api;

/**
 * 数据统计接口
 * 
 */
public class AnalysisAPI {
}
