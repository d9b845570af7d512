package com.ralsadex.mllauncher.mlcommon.base
