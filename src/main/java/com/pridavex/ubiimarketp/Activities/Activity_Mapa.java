/*
 * Shows a map with two fixed points: a courier marker at the origin and a "Destino" marker. It
 * asks the Directions API for alternative routes between them and draws the one whose first leg is
 * fastest as a brand-coloured polyline. All map work starts in onMapReady, which must set mMap
 * before markers, route or camera are touched. The GeoApiContext is built lazily there with the
 * key from resources and is shut down in onDestroy.
 */
package com.pridavex.ubiimarketp.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.pridavex.ubiimarketp.ClusterMarker;
import com.pridavex.ubiimarketp.MyClusterManagerRenderer;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Mapa extends FragmentActivity implements OnMapReadyCallback {

    private static final int LOCATION_UPDATE_INTERVAL = 3000;

    //vars
    private GoogleMap mMap;
    /**
     * Created in onMapReady only when null, and released and nulled in onDestroy.
     */
    private GeoApiContext mGeoApiContext = null;
    private ArrayList<ClusterMarker> mClusterMarkers = new ArrayList<>();
    private ClusterManager mClusterManager;
    private MyClusterManagerRenderer mClusterManagerRenderer;
    private int mMapLayoutState = 0;
    private LatLngBounds mMapBoundary;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    /**
     * Fixed coordinates in degrees. The route request and camera bounds read these doubles, while
     * the markers use origin and dest built from them at construction.
     */
    private double latitud_origin= 10.50000,
            longitud_origin=-66.91670,
            latitud_destino=10.482031,
            longitud_destino=-66.86084;
    private LatLng origin = new LatLng(latitud_origin,longitud_origin);
    private LatLng dest = new LatLng(latitud_destino,longitud_destino);
    ArrayList<LatLng> mMarkerPoints;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, once the map is ready. Nothing else here uses the map before
        // that.
        mapFragment.getMapAsync(this);

        mMarkerPoints= new ArrayList<LatLng>();
        ImageView btn= (ImageView) findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Does nothing while mMap is null. The null checks create the cluster manager and renderer
     * once, and later calls reuse them. Each call adds two more markers.
     */
    private void addMapMarkers(){

        if(mMap != null){
            if(mClusterManager == null){
                mClusterManager = new ClusterManager<ClusterMarker>(getApplicationContext(), mMap);
            }
            if(mClusterManagerRenderer == null){
                mClusterManagerRenderer = new MyClusterManagerRenderer(
                        getApplicationContext(),
                        mMap,
                        mClusterManager
                );
                // The custom renderer is attached before any item is added, so both markers are
                // drawn with their avatars.
                mClusterManager.setRenderer(mClusterManagerRenderer);
            }

            String snippet = "";
            snippet = "Tu orden esta en camino. ";


            int avatar = R.drawable.img_motorizado; // set the default avatar
            ClusterMarker newClusterMarker = new ClusterMarker(
                    origin,
                    "Motorizado",
                    snippet,
                    avatar,
                    "Usuario 1"
            );
            mClusterManager.addItem(newClusterMarker);
            mClusterMarkers.add(newClusterMarker);

            snippet = "En espera del pedido.";


            avatar =  R.drawable.ramon;// set the default avatar
            ClusterMarker newClusterMarker2 = new ClusterMarker(
                    dest,
                    "Destino",
                    snippet,
                    avatar,
                    "Usuario 2"
            );
            mClusterManager.addItem(newClusterMarker2);
            mClusterMarkers.add(newClusterMarker2);


            // Re-clusters so the newly added items are rendered.
            mClusterManager.cluster();
        }
    }

    /**
     * The origin always comes from the origin fields, and only the destination is a parameter.
     * alternatives(true) asks for several routes so they can be compared.
     */
    private void calculateDirections(double  lat_des,double lon_des){

        com.google.maps.model.LatLng destination = new com.google.maps.model.LatLng(lat_des,lon_des);
        DirectionsApiRequest directions = new DirectionsApiRequest(mGeoApiContext);

        directions.alternatives(true);
        directions.origin(
                new com.google.maps.model.LatLng(
                        latitud_origin,
                        longitud_origin
                )
        );


        directions.destination(destination).setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                // Stops when no route came back, before routes[0] is read.
                if (result.routes == null || result.routes.length == 0) {
                    Log.i("DIRECCIONFALLO", "onResult: no routes");
                    return;
                }
                Log.i("DIRECCION", "onResult: routes: " + result.routes[0].toString());
                Log.i("DIRECCION2", "onResult: geocodedWayPoints: " + result.geocodedWaypoints[0].toString());
                Log.i("DIRECCION3", "duration: " + result.routes[0].legs[0].duration);
                Log.i("DIRECCION4", "duration: " + result.routes[0].legs[0].distance);
                Log.i("DIRECCION5", "from: " + result.routes[0].legs[0].startAddress);
                Log.i("DIRECCION6", "to: " + result.routes[0].legs[0].endAddress);
                // Pick the route with the shortest first-leg duration
                DirectionsRoute route= result.routes[0];
                // Starts from route 0. Only a strictly shorter first-leg duration replaces it, so
                // ties keep the earlier route. Example: 900, 840, 840 seconds picks index 1.
                for(int i =0;i < result.routes.length ; i++){
                    Log.i("DIRECCION Seconds", "to: " + result.routes[i].legs[0].duration.inSeconds);
                    if ( result.routes[i].legs[0].duration.inSeconds < route.legs[0].duration.inSeconds){
                        route=result.routes[i];
                    }
                }
                Log.i("DIRECCION GANADOR", "to: " + route.legs[0].endAddress);
                Log.i("DIRECCION Seconds", "to: " + route.legs[0].duration.inSeconds);
                addPolylinesToMap(route);


            }

            @Override
            public void onFailure(Throwable e) {
                Log.i("DIRECCIONFALLO", "onFailure: " + e.getMessage() );

            }
        });
    }
    /**
     * Posts to the main looper because the Directions callback can arrive on another thread, and
     * GoogleMap objects must be changed on the UI thread.
     */
    private void addPolylinesToMap(final DirectionsRoute result){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                    // Decodes the route's overview polyline into library LatLng points, then
                    // copies each one into an Android maps LatLng for drawing.
                    List<com.google.maps.model.LatLng> decodedPath = PolylineEncoding.decode(result.overviewPolyline.getEncodedPath());

                    List<LatLng> newDecodedPath = new ArrayList<>();

                    // This loops through all the LatLng coordinates of ONE polyline.
                    for(com.google.maps.model.LatLng latLng: decodedPath){

                        newDecodedPath.add(new LatLng(
                                latLng.lat,
                                latLng.lng
                        ));
                    }
                    // The polyline is drawn in the brand colour and made clickable.
                    Polyline polyline = mMap.addPolyline(new PolylineOptions().addAll(newDecodedPath));
                    polyline.setColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja_ubii));
                    polyline.setClickable(true);


            }
        });
    }
    /**
     * Frames a box of ±0.1 degrees around the origin. With 10.5, -66.9167 it spans latitude 10.4
     * to 10.6 and longitude -67.0167 to -66.8167, which contains the destination 10.482031,
     * -66.86084. Padding is 0.
     */
    private void setCameraView(){

        // Set a boundary to start
        double bottomBoundary =latitud_origin - .1;
        double leftBoundary =longitud_origin- .1;
        double topBoundary = latitud_origin+ .1;
        double rightBoundary = longitud_origin+ .1;


        mMapBoundary = new LatLngBounds(
                new LatLng(bottomBoundary, leftBoundary),
                new LatLng(topBoundary, rightBoundary)
        );

        Log.e("Map boundery", "Es "+mMapBoundary.toString() );
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mMapBoundary, 0));

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Order: store the map, build the API context, then request the route, add markers and
        // frame the camera. calculateDirections needs mGeoApiContext to exist first.
        mMap = googleMap;

        if(mGeoApiContext == null){
            mGeoApiContext = new GeoApiContext.Builder()
                    .apiKey(getResources().getString(R.string.google_maps_key))
                    .build();
        }
        calculateDirections(latitud_destino,longitud_destino);
        addMapMarkers();
        setCameraView();


    }

    @Override
    protected void onDestroy() {
        // Shuts the context down before the activity is destroyed. Nulling it means a later
        // onMapReady builds a new one.
        if (mGeoApiContext != null) {
            mGeoApiContext.shutdown();
            mGeoApiContext = null;
        }
        super.onDestroy();
    }

}
