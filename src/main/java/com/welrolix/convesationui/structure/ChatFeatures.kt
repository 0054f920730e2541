package com.welrolix.convesationui.structure

typealias ChatFeatures = FeatureDefaults
