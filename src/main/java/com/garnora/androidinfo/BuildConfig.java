package com.garnora.androidinfo;

public final class BuildConfig {
}
