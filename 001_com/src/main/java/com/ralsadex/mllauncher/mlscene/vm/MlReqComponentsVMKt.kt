package com.ralsadex.mllauncher.mlscene.vm
