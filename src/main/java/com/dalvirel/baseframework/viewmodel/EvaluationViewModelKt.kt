package com.dalvirel.baseframework.viewmodel
