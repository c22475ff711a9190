/*
 * Holds a fixed list of 21 image URLs and an adapter that lets ImageWorker count them and read
 * them by index.
 */
package com.privaria.project.gamenews.photo.provider;

import com.privaria.project.gamenews.photo.util.ImageWorker;

/**
 * A simple class that stores URLs for loading images from the internet.
 */
public class Images {

    /**
     * Public, static and not final, so assigning a new array changes what the adapter reports,
     * because both adapter methods read this field on every call.
     */
    public static String[] imageUrls = {
			"http://media.example/img/2012718/XinlangGame/21_t5002012_291604_1093165_630845.jpg",
			"http://media.example/img/2012718/XinlangGame/20120716U5499P115DT20120716134910.jpg",
			"http://media.example/img/2012717/XinlangGame/20120716U4341P115DT20120716130706.jpg",
			"http://media.example/img/2012717/XinlangGame/i2012-07-13U4726P115T41D241300F1162DT20120713094819.jpg",
			"http://media.example/img/2012717/XinlangGame/20120715U2456P115DT20120715103547.jpg",
			"http://media.example/img/2012717/XinlangGame/20120715U2456P115DT20120715120749.jpg",
			"http://media.example/img/2012719/XinlangGame/20120718U1782P115DT20120718100915.jpg",
			"http://media.example/img/2012720/XinlangGame/20120718U5253P115DT20120718100250.jpg",
			"http://media.example/img/2012720/XinlangGame/20120718U4670P115DT20120718094419.jpg",
			"http://media.example/img/2012719/XinlangGame/20120717U4060P115DT20120717205644.jpg",
			"http://media.example/img/2012719/XinlangGame/20120717U5499P115DT20120717154434.jpg",
			"http://media.example/img/2012719/XinlangGame/20120717U1782P115DT20120717134213.jpg",
			"http://media.example/img/2012721/XinlangGame/20120720U5253P115DT20120720114654.jpg",
			"http://media.example/img/2012721/XinlangGame/20120720U5253P115DT20120720095620.jpg",
			"http://media.example/img/2012721/XinlangGame/20120719U1782P115DT20120719153633.jpg",
			"http://media.example/img/2012723/XinlangGame/20120719U5499P115DT20120719143316.jpg",
			"http://media.example/img/2012719/XinlangGame/20120718U4511P115DT20120718105238.jpg",
			"http://media.example/img/2012721/XinlangGame/20120719U4726P115DT20120719092551.jpg",
			"http://media.example/img/2012722/XinlangGame/20120720U4726P115DT20120720101437.jpg",
			"http://media.example/img/2012723/XinlangGame/20120722U2456P115DT20120722123040.jpg",
			"http://media.example/img/2012723/XinlangGame/20120722U2456P115DT20120722121137.jpg"
    };

    /**
     * An adapter exposing the static array of URL Strings to the image worker.
     */
    public static final ImageWorker.ImageWorkerAdapter imageWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {
        
    	@Override
        public Object getItem(int num) {
            // Valid indexes run from 0 to getSize() - 1; any other num throws
            // ArrayIndexOutOfBoundsException, for example num 21 with the 21 entries here.
            return imageUrls[num];
        }

        @Override
        public int getSize() {
            // Read from the array on each call, so the count always matches the index range
            // getItem accepts.
            return imageUrls.length;
        }
    };
}
