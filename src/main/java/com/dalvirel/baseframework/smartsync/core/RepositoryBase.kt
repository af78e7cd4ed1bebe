package com.dalvirel.baseframework.smartsync.core


