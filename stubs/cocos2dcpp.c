/* Stand-in for the cocos2d-x engine library libcocos2dcpp.so that Tank loads: empty, no renderer. */
