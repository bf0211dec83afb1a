package com.fenvalio.android.maps;

public class TBusRoute {
	public TBusRoute(Object listener) {
	}

	TTransitResult unPackageJson(String json) throws Exception {
		return null;
	}
}
