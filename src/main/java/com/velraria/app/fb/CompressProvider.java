package com.velraria.app.fb;

class CompressProvider {
}
