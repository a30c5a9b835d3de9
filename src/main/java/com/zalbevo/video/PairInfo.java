package com.zalbevo.video;

final class PairInfo {
    String name;
	String value;
    int count;
}
