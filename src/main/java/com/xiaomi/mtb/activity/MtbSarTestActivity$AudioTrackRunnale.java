package com.xiaomi.mtb.activity;
