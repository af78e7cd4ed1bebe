package com.dalvirel.baseframework.smartsync

