package com.calnelio.one.Jpush;

import cn.jpush.android.service.JCommonService;

public class MyJpushService extends JCommonService {
}
