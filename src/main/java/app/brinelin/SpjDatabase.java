/*
 * Wraps a SQLite database named SPJ that is built and filled from bundled JSON assets, then read
 * by many query helpers. The nested open helper creates every table and loads four asset files row
 * by row through insertRecord. On a version change it drops and rebuilds all tables except
 * fav_besamanos, so those rows carry over. open() must run before any query, because it creates
 * the helper and stores the writable handle in db, which every other method reads. Query methods
 * either return a Cursor the caller must close, or read one value, close their own cursor and
 * return a fallback such as "", 0 or -1 when no row matches.
 */
package app.brinelin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpjDatabase {

    /**
     * Static, so the context passed to the most recent constructor is shared by every instance. It
     * is also what onUpgrade passes to LayoutHelper.
     */
    private static Context context = null;

    /**
     * Created anew by each open() call. close() calls through it, so close() before any open()
     * ends in a null reference.
     */
    private SpjOpenHelper helper = null;
    private SpjOpenHelper backupHelper = null;
    
    /**
     * Writable handle taken in open(). Every query and update below goes through it, so it stays
     * null until open() runs.
     */
    private SQLiteDatabase db = null;
	
	/**
	 * Only stores the context; no database work happens until open().
	 */
	public SpjDatabase(Context context){
		SpjDatabase.context = context;
	}
	
	/**
	 * Owns schema creation, the first data load from assets and the drop-and-rebuild upgrade. The
	 * outer methods see the results only through the db handle that open() obtains from this
	 * helper.
	 */
	private static class SpjOpenHelper extends SQLiteOpenHelper {
		Context context = null;
		
		public SpjOpenHelper(Context context){
			// File name SPJ, default cursor factory, schema version 96. Raising the version makes
			// the framework call onUpgrade on the next open, which rebuilds every table from the
			// assets.
			super(context,"SPJ",null,96);
			
			// Kept so loadAssetFile can open assets through this helper's own context.
			this.context = context;
		}

		// Table code "2" carries a complete SQL statement; any other code names the table to fill
		private void insertRecord(String table, String sentence, SQLiteDatabase currentDB) {

            // Each line keeps the previous value unless table equals its code, and the codes are
            // distinct, so at most one line sets tabla. Unlike updateTable, this chain has no
            // entry for code "1".
            String tabla = null;
            tabla = (table.equals("2")) ? "actualizaciones" : tabla;
            tabla = (table.equals("3")) ? "besamanos" : tabla;
            tabla = (table.equals("4")) ? "carteles" : tabla;
            tabla = (table.equals("5")) ? "recorridos" : tabla;
            tabla = (table.equals("6")) ? "informacion" : tabla;
            tabla = (table.equals("7")) ? "bandas" : tabla;
            tabla = (table.equals("8")) ? "publicidad" : tabla;
            tabla = (table.equals("9")) ? "galeria2" : tabla;
            tabla = (table.equals("10")) ? "estaciones" : tabla;
            tabla = (table.equals("11")) ? "audios" : tabla;
            tabla = (table.equals("12")) ? "procesiones" : tabla;
            tabla = (table.equals("13")) ? "horarioMultiple" : tabla;
            tabla = (table.equals("14")) ? "pregon" : tabla;
            tabla = (table.equals("15")) ? "viacrucis" : tabla;
            tabla = (table.equals("16")) ? "dias" : tabla;
            tabla = (table.equals("17")) ? "fechas" : tabla;
            tabla = (table.equals("18")) ? "imagenes" : tabla;
            tabla = (table.equals("19")) ? "templos" : tabla;
            tabla = (table.equals("20")) ? "elementos" : tabla;
            tabla = (table.equals("21")) ? "app" : tabla;
            tabla = (table.equals("22")) ? "galeria" : tabla;
            tabla = (table.equals("23")) ? "eventos" : tabla;
            tabla = (table.equals("25")) ? "categoriaNotificaciones" : tabla;
            tabla = (table.equals("26")) ? "asociaciones" : tabla;
            tabla = (table.equals("27")) ? "salidasproc" : tabla;
            tabla = (table.equals("28")) ? "galeria_salidas" : tabla;
            tabla = (table.equals("29")) ? "recorridos_salidas" : tabla;
            tabla = (table.equals("30")) ? "lugares" : tabla;
            tabla = (table.equals("31")) ? "categoriaEventos" : tabla;
            tabla = (table.equals("32")) ? "subcategorias" : tabla;
            tabla = (table.equals("33")) ? "organizadores" : tabla;
            tabla = (table.equals("34")) ? "eventos2" : tabla;
            tabla = (table.equals("35")) ? "categoriaOrganizadores" : tabla;
            tabla = (table.equals("36")) ? "imagenes2" : tabla;
            tabla = (table.equals("37")) ? "marcadores" : tabla;
            tabla = (table.equals("38")) ? "dias_lng" : tabla;
            tabla = (table.equals("39")) ? "informacion_lng" : tabla;
            tabla = (table.equals("40")) ? "noticias" : tabla;
            tabla = (table.equals("41")) ? "imagenes3" : tabla;
            tabla = (table.equals("51")) ? "sp_fechas" : tabla;
            tabla = (table.equals("52")) ? "ss_fechasD" : tabla;
            tabla = (table.equals("53")) ? "ss_imgs" : tabla;
            tabla = (table.equals("54")) ? "ss_lugares" : tabla;

    		try{

                // For every code but "2", sentence must be a comma-separated list covering all
                // columns in schema order, since no column list is given. For example, n "16" with
                // s "3,'a','b'" becomes INSERT OR REPLACE INTO dias VALUES (3,'a','b'); and
                // replaces any dias row whose _id is 3.
                if (!table.equals("2")) {
                    currentDB.execSQL("INSERT OR REPLACE INTO " + tabla + " VALUES (" + sentence + ");");
                }else{
                    // Code "2" runs sentence verbatim, so it can carry any single non-query
                    // statement against any table.
                    currentDB.execSQL(sentence);
                }

			}catch(Exception e){
				// A failing row is logged under tag Actualizando and skipped, so one bad row does
				// not stop the rest of an asset file from loading.
				Log.e("Actualizando", e.getMessage()); 
			}					
		}

		/**
		 * IF NOT EXISTS makes every step repeatable. The tables must exist before the asset rows
		 * at the end of this method are inserted into them.
		 */
		private void createTables(SQLiteDatabase db){
			// The column order in each CREATE statement is the order that asset value lists and
			// updateTable data must follow, because rows are inserted without column names.
			db.execSQL("CREATE TABLE IF NOT EXISTS besamanos (_id integer PRIMARY KEY,_idFecha integer,_idImagen text,tipo text,notas text,activo integer,orden integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS dias (_id integer PRIMARY KEY,dia text,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS dias_lng (_id integer PRIMARY KEY,dia text,dia_en text,dia_de text,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS fechas (_id integer PRIMARY KEY,dia text,nombreCorto text,nombre text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS imagenes (_id integer PRIMARY KEY,nombre text,idTemplo integer,autor text,info text,foto text,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS imagenes3 (_id integer PRIMARY KEY,nombre text,idTemplo integer,autor text,estilo text,creada text,bendecida text,info integer,besamanos integer,tipo text,img1 text,img2 text,img3 text,imgMarker text,idAsociacion integer,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS recorridos (_id integer PRIMARY KEY,idHermandad integer,latitudes text,longitudes text,tipo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS templos (_id integer PRIMARY KEY,nombre text,latitud double,longitud double,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS horarioMultiple (_id integer PRIMARY KEY,dia integer,hora text,hermandad1 text,hermandad2 text,hermandad3 text,hermandad4 text,hermandad5 text,hermandad6 text,hermandad7 text,hermandad8 text,activo integer,idHermandad integer,fechaModificacion text)");

			// getElementos reads columns 1 to 22 of this table by position, so inserting or
			// reordering columns here shifts what it returns.
			db.execSQL("CREATE TABLE IF NOT EXISTS elementos (_id integer PRIMARY KEY,horarios integer,horariosSincro integer,estrenos2015 integer,estrenos2014 integer,estrenos2013 integer,itinerario integer," +
					"fundacion integer,hermanoMayor integer,capataces integer,versiculos integer,textoBiblico integer,habito integer,exornoFloral integer,historia integer,marchas integer," +
					"lugaresInteres integer,distanciaRecorrido integer,iconografia integer,autoriaImagenes integer,autoriaPasos integer,cargadores text,hermanos integer,titulares integer,anyosBandas integer," +
					"anyosCapataces integer,cera integer,itinerarioMapa integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS galeria2 (_id integer PRIMARY KEY,img text,min text,orden integer,nombre text,autor text,notas text,idHermandad text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS bandas (_id integer PRIMARY KEY,nombre text,historia text,semanaSanta text,organizacion text,repertorio text,web text,facebook text,twitter text,escudo text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS audios (_id integer PRIMARY KEY,titulo text,ruta text,info text,id_banda text,activo integer,fechaModificacion text)");

			db.execSQL("CREATE TABLE IF NOT EXISTS carteles (_id integer PRIMARY KEY,nombre text,fecha text,encabezado text,organizador text,info text,escudo text,cartelMini text,cartel text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS pregon (_id integer PRIMARY KEY,anyo integer,pregonero text,presentador text,lugar text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS viacrucis (_id integer PRIMARY KEY,anyo integer,imagen text,destino text,foto text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS estaciones (_id integer PRIMARY KEY,titulo text,desarrollo text,imagen text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS informacion (_id integer PRIMARY KEY,info_pregon text,info_viacrucis text,salida_viacrucis text,destino_viacrucis text," +
					"entrada_viacrucis text,nombre_viacrucis text,lugar_viacrucis text,img1_pregon text,img2_pregon text,img1_viacrucis text,img2_viacrucis text,activo integer,fechaModificacion text)");

			db.execSQL("CREATE TABLE IF NOT EXISTS informacion_lng (_id integer PRIMARY KEY,info_ss text,info_pregon text,info_viacrucis text,info_cartel text," +
					"info_ss_en text,info_pregon_en text,info_viacrucis_en text,info_cartel_en text,info_ss_de text,info_pregon_de text,info_cartel_de text,info_viacrucis_de text," +
					"salida_viacrucis text,destino_viacrucis text,entrada_viacrucis text,nombre_viacrucis text,lugar_viacrucis text,img1_pregon text,img2_pregon text,img1_viacrucis text,img2_viacrucis text," +
					"activo integer,fechaModificacion text)");

			db.execSQL("CREATE TABLE IF NOT EXISTS eventos (_id integer PRIMARY KEY,nombre text,fecha text,encabezado text,organizador text,info text,escudo text,cartelMini text,cartel text,idCategoria integer,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS categoriaNotificaciones (_id integer PRIMARY KEY,categoria text,activo integer,fechaModificacion text)");

			db.execSQL("CREATE TABLE IF NOT EXISTS asociaciones (_id integer PRIMARY KEY,nombreCorto text,encabezado text,tipo integer,orden integer,nombre text," +
					"sede text,direccion text,fundacion text,hermanoMayor text,hermanos text," +
					"web text,facebook text,twitter text,observaciones text,versiculos text,textoBiblico text," +
					"tunica text,cera text,marchasDedicadas text,historia text," +
					"galeria integer,img1 text,img2 text,img3 text,activo integer,fechaModificacion text)");

			// getSalidaDetail and getSalida2016Detail alias these columns by name, so a rename
			// here must be repeated in both queries.
			db.execSQL("CREATE TABLE IF NOT EXISTS salidasproc (_id integer PRIMARY KEY,nombreCorto text,encabezado text,encabezado2 text,tipo integer,orden integer,fechaSalida text,anyo integer,idAsociacion integer," +
					"nombre text,salida text,palquillo text,asuncion text,catedral text,entrada text," +
					"imagenes integer,nazarenos integer,tiempoDePaso text,itinerario text,distanciaRecorrido text," +
					"exornoFloral text,lugaresInteres text,estrenos text," +
					"banda1 text,banda2 text,banda3 text," +
					"capataz1 text,capataz2 text,capataz3 text," +
					"cargadores1 text,cargadores2 text,cargadores3 text," +
					"anyosBanda1 integer,anyosBanda2 integer,anyosBanda3 integer," +
					"anyosCapataz1 integer,anyosCapataz2 integer,anyosCapataz3 integer," +
					"estacionPenitencia text,latitudCatedral text,longitudCatedral text," +
					"tituloMarcadorSalida text,tituloMarcadorEntrada text," +
					"autoriaImagenes text,autoriaPasos text,iconografia text," +
					"historia text,observaciones text," +
					"galeria integer,horarioSincro integer,mapa integer,img1 text,img2 text,img3 text,activo integer,activoSalida integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS galeria_salidas (_id integer PRIMARY KEY,img text,min text,orden integer,nombre text,autor text,notas text,idSalida text,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS recorridos_salidas (_id integer PRIMARY KEY,idSalida integer,latitudes text,longitudes text,tipo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS lugares (_id integer PRIMARY KEY,nombre text,observaciones text,img1 text,img2 text,imgMarker text," +
					"latitud double,longitud double,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS organizadores (_id integer PRIMARY KEY,nombreCorto text,nombre text,observaciones text,img1 text," +
					"img2 text,imgMarker text,categoria integer,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS categoriaEventos (_id integer PRIMARY KEY,nombre text,img1 text,img2 text,imgMarker text," +
					"activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS subcategorias (_id integer PRIMARY KEY,nombre text,idCategoria text,img1 text,img2 text,imgMarker text," +
					"activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS eventos2 (_id integer PRIMARY KEY,titulo text,subtitulo text,fechaInicio text,fechaFin text,horaInicio text," +
					"horaFin text,observaciones text,urlInfo text,img1 text,img2 text,imgMarker text,idCategoria integer,idSubcategoria integer," +
					"idLugar integer,idOrganizador integer,idImagen integer,activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS categoriaOrganizadores (_id integer PRIMARY KEY,nombre text,img1 text,img2 text,imgMarker text," +
					"activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS imagenes2 (_id integer PRIMARY KEY,nombreCorto text,nombre text,observaciones text,img1 text,img2 text,imgMarker text,idOrganizador text," +
					"activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS marcadores (_id integer PRIMARY KEY,titulo text,latitud double,longitud double,tipo integer,obs text,idSalida integer,img text," +
					"activo integer,fechaModificacion text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS noticias (_id integer PRIMARY KEY,titulo text,subtitulo text,previa text,cuerpo text," +
					"fechaN text,img1 text,img2 text,imgMarker text,categoria integer,tipo integer,portada integer," +
					"titulo_en text,titulo_de text,subtitulo_en text,subtitulo_de text,previa_en text,previa_de text,cuerpo_en text,cuerpo_de text,activo integer,fechaModificacion text)");

			// Holds the marks written by saveFavBesamanos and read through the LEFT JOINs in the
			// besamanos queries, and by getBesamanosNotas.
			db.execSQL("CREATE TABLE IF NOT EXISTS fav_besamanos (_id integer PRIMARY KEY,notas2 text)");

			// Read by the getSpFechas helpers by _id, by getFechaDiferencia by diferencia and
			// tipo, and by getFechaCorta by dia, mes and tipo.
			db.execSQL("CREATE TABLE IF NOT EXISTS sp_fechas (_id integer PRIMARY KEY,dia integer,mes integer,anyo integer,diferencia integer,id_dia integer,fecha_corta text,fecha text,nombre_corto text,nombre text," +
					"nombre_en text,nombre_de text,nombre_fr text,tipo integer,activo integer,fechaM text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS ss_imgs (_id integer PRIMARY KEY,nombreCorto text,nombre text,idLugar integer,autor text,estilo text,creada text,bendecida text," +
					"fechaC text,fechaB text,info text,besamanos integer,tipo integer,img1 text,img2 text,img3 text,img4 text," +
					"idAsoc integer,idOrg integer,activo  integer,fechaM text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS ss_lugares (_id integer PRIMARY KEY,nombre text,info1 text,info2 text,img1 text," +
					"img2 text,img3 text,img4 text,latitud double,longitud double," +
					"tipo integer,activo integer,fechaM text)");

			// Unlike the other tables, app and publicidad name their key id and mark every column
			// NOT NULL. An asset row with a NULL value for them fails and is only logged.
			db.execSQL("CREATE TABLE IF NOT EXISTS app (" +
				"id integer NOT NULL PRIMARY KEY, " +
				"version text NOT NULL, " +
				"fechaModificacion text NOT NULL)");

			db.execSQL("CREATE TABLE IF NOT EXISTS publicidad ("+
			"id integer NOT NULL PRIMARY KEY, "+
			"nombre text NOT NULL, "+
			"url text NOT NULL, "+
			"bannerVertical text NOT NULL, "+
			"bannerHorizontal text NOT NULL, "+
			"tarjetaVertical text NOT NULL, "+
			"tarjetaHorizontal text NOT NULL, "+
			"bannerVertical2 text NOT NULL, "+
			"bannerHorizontal2 text NOT NULL, "+
			"tarjetaVertical2 text NOT NULL, "+
			"tarjetaHorizontal2 text NOT NULL, "+
			"posicion integer NOT NULL, "+
			"fechaAlta text NOT NULL, "+
			"comentarios text NOT NULL, "+
			"fechaModificacion text NOT NULL, "+
			"activo integer NOT NULL)");

            // The four files load in this order within one call. Every row goes through INSERT OR
            // REPLACE, so a later file replaces any earlier row that has the same primary key.
            loadAssetFile("data1.sql", db);
            loadAssetFile("data2.sql", db);
            loadAssetFile("data3.sql", db);
            loadAssetFile("data4.sql", db);

		}
		
		/**
		 * SQLite table names are case-insensitive, so the upper-case names here match the tables
		 * created in lower case.
		 */
		private void dropTables(SQLiteDatabase db){
			db.execSQL("DROP TABLE IF EXISTS HERMANDADES");
			db.execSQL("DROP TABLE IF EXISTS BESAMANOS");
			db.execSQL("DROP TABLE IF EXISTS DIAS");
			db.execSQL("DROP TABLE IF EXISTS DIAS_LNG");
			db.execSQL("DROP TABLE IF EXISTS FECHAS");
			db.execSQL("DROP TABLE IF EXISTS IMAGENES");
			db.execSQL("DROP TABLE IF EXISTS RECORRIDOS");
			db.execSQL("DROP TABLE IF EXISTS TEMPLOS");
			db.execSQL("DROP TABLE IF EXISTS HORARIOMULTIPLE");
			db.execSQL("DROP TABLE IF EXISTS ELEMENTOS");
			db.execSQL("DROP TABLE IF EXISTS PREGON");
			db.execSQL("DROP TABLE IF EXISTS VIACRUCIS");
			db.execSQL("DROP TABLE IF EXISTS ESTACIONES");
			db.execSQL("DROP TABLE IF EXISTS INFORMACION");
			db.execSQL("DROP TABLE IF EXISTS INFORMACION_LNG");
			db.execSQL("DROP TABLE IF EXISTS CARTELES");
			db.execSQL("DROP TABLE IF EXISTS BANDAS");
			db.execSQL("DROP TABLE IF EXISTS AUDIOS");
			db.execSQL("DROP TABLE IF EXISTS app");
			db.execSQL("DROP TABLE IF EXISTS publicidad");

			db.execSQL("DROP TABLE IF EXISTS eventos");
			db.execSQL("DROP TABLE IF EXISTS categoriaNotificaciones");
			db.execSQL("DROP TABLE IF EXISTS asociaciones");
			db.execSQL("DROP TABLE IF EXISTS salidasproc");
			db.execSQL("DROP TABLE IF EXISTS galeria2");
			db.execSQL("DROP TABLE IF EXISTS galeria_salidas");
			db.execSQL("DROP TABLE IF EXISTS recorridos_salidas");
			db.execSQL("DROP TABLE IF EXISTS lugares");
			db.execSQL("DROP TABLE IF EXISTS organizadores");
			db.execSQL("DROP TABLE IF EXISTS categoriaEventos");
			db.execSQL("DROP TABLE IF EXISTS subcategorias");
			db.execSQL("DROP TABLE IF EXISTS eventos2");
			db.execSQL("DROP TABLE IF EXISTS categoriaOrganizadores");
			db.execSQL("DROP TABLE IF EXISTS imagenes2");
			db.execSQL("DROP TABLE IF EXISTS marcadores");
			db.execSQL("DROP TABLE IF EXISTS noticias");
			db.execSQL("DROP TABLE IF EXISTS imagenes3");
			db.execSQL("DROP TABLE IF EXISTS sp_fechas");
			db.execSQL("DROP TABLE IF EXISTS ss_imgs");
			// fav_besamanos is not dropped here. Combined with IF NOT EXISTS in createTables, this
			// is what keeps its rows across a version upgrade.
			db.execSQL("DROP TABLE IF EXISTS ss_lugares");
		}
		
		// Each asset holds a JSON object whose "posts" array lists table codes ("n") and values ("s")
		private void loadAssetFile(String file, SQLiteDatabase db){
			// Any failure before parsing, such as a missing asset, lands in the outer catch and
			// logs "ERROR" under tag Cargando. createTables then moves on to the next file.
			try{                                                     
		        InputStream in = context.getAssets().open(file);

		        if(in!=null){  
					// JsonAssetParser turns the whole stream into one JSONObject. A null result
					// skips the file without an error.
					JsonAssetParser jsonParser = new JsonAssetParser();
					JSONObject json = jsonParser.readJson(in);
		
		        	if(json!=null)
						try {
							// A JSONException ends the loop at the offending element, for example
							// a missing "posts" array or a row lacking "n" or "s". Rows already
							// inserted stay in place.
							JSONArray posts = json.getJSONArray("posts");
			        		
					        for (int i = 0; i < posts.length(); i++) {
					        	JSONObject row = posts.getJSONObject(i);
					        	String table = row.getString("n");
					        	String sentence = row.getString("s");
					        	
							// Runs once per array element, in array order, so when two elements
							// share a table and primary key the later one wins.
							insertRecord(table, sentence, db);
				            }	
					        
						} catch (JSONException e) {
							e.printStackTrace();
						}
		        }
			}catch(Exception e){
				Log.e("Cargando", "ERROR");
			}		
		}

		/**
		 * Runs only when the SPJ file does not exist yet, during the first getWritableDatabase
		 * call from open(). The framework runs it inside a transaction.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		/**
		 * Called when the file's stored version is lower than 96.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Dropping first means the IF NOT EXISTS statements really recreate each table with
			// the current schema and fresh asset data. No rows from the old version remain, except
			// in fav_besamanos.
			dropTables(db);
			// Uses the static context set by the latest SpjDatabase constructor, called after the
			// drop and before the rebuild.
			LayoutHelper.onDatabaseUpgrade(SpjDatabase.context);
			createTables(db);
		}
	}

	/**
	 * Only rows where activo is 1 for this salida, ordered by orden. The caller closes the cursor.
	 */
	public Cursor getSalidaGalleries(int id, boolean isBanda){
		String query = "SELECT * FROM " + "galeria_salidas" + " WHERE activo=1 AND idSalida=" + id + " ORDER BY orden";
		
		return db.rawQuery(query,null);
	}
	
	public String getGalleryImage(int id, int orden){
		// The salida _id is replaced by its orden before matching galeria2.idHermandad. For
		// example, a salida with _id 42 and orden 7 looks up galeria2 rows whose idHermandad is 7.
		// A missing or inactive salida gives -1.
		id = getSalidaOrden(id);

		String query = "SELECT img FROM " + "galeria2" + " WHERE activo=1 AND idHermandad=" + id + " AND orden=" + orden;
		
		Cursor cursor = db.rawQuery(query, null);
		
		// Returns "" when nothing matches. With several matches, only the first row's img is
		// returned.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			String res = cursor.getString(0);
			cursor.close();
			return res;
		}else{
			cursor.close();
			return "";
		}
	}
	
	/**
	 * Both image queries read the single informacion_lng row with _id 1, and the cursor is empty
	 * if that row is absent.
	 */
	public Cursor getPregonImages(){		
		return db.rawQuery("SELECT img1_pregon, img2_pregon FROM informacion_lng WHERE _id=1", null);
	}

	public Cursor getViacrucisImages(){		
		return db.rawQuery("SELECT img1_viacrucis, img2_viacrucis FROM informacion_lng WHERE _id=1", null);
	}

	/**
	 * Picks the column from the device language: "en" reads info_cartel_en, "de" reads
	 * info_cartel_de, and any other language reads info_cartel.
	 */
	public String getCartelInfo(){
		String field = "info_cartel";
		
		if(Locale.getDefault().getLanguage().equals("en")){
			field = "info_cartel_en";
		}else if(Locale.getDefault().getLanguage().equals("de")){
			field = "info_cartel_de";
		}
		
		Cursor cursor = db.rawQuery("SELECT " + field + " FROM informacion_lng WHERE _id=1", null);

		// Returns "" when row 1 is absent; a NULL column value comes back as null from getString.
		if(cursor.getCount()>0){
			cursor.moveToFirst();

			String res = cursor.getString(0);
			cursor.close();
			return res;
		}else{
			cursor.close();
			return "";
		}		
	}
	
	/**
	 * Reads notas2 as an int, so the text '1' stored by saveFavBesamanos yields 1; a missing row
	 * yields 0.
	 */
	public int getBesamanosNotas(int id){

		// The quoted id still matches the integer primary key, because SQLite applies the column's
		// integer affinity to the text literal in the comparison.
		String query = "SELECT notas2 FROM fav_besamanos WHERE _id='" + id + "'";
		
		Cursor cursor = db.rawQuery(query, null);

		int res = 0;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getInt(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Same language rule as getCartelInfo, over the info_pregon columns of row 1.
	 */
	public String getPregonInfo(){
		String field = "info_pregon";
		
		if(Locale.getDefault().getLanguage().equals("en")){
			field = "info_pregon_en";
		}else if(Locale.getDefault().getLanguage().equals("de")){
			field = "info_pregon_de";
		}
		
		Cursor cursor = db.rawQuery("SELECT " + field + " FROM informacion_lng WHERE _id=1", null);

		if(cursor.getCount()>0){
			cursor.moveToFirst();

			String res = cursor.getString(0);
			cursor.close();
			return res;
		}else{
			cursor.close();
			return "";
		}		
	}
	
	/**
	 * Returns the five *_viacrucis detail columns of row 1. Unlike the info columns, these have no
	 * language variants.
	 */
	public Cursor getViacrucisDetails(){
		return db.rawQuery("SELECT nombre_viacrucis, lugar_viacrucis, salida_viacrucis, destino_viacrucis, entrada_viacrucis" +
		" FROM informacion_lng WHERE _id=1", null);
	}
	
	public String getViacrucisInfo(){
		String field = "info_viacrucis";
		
		if(Locale.getDefault().getLanguage().equals("en")){
			field = "info_viacrucis_en";
		}else if(Locale.getDefault().getLanguage().equals("de")){
			field = "info_viacrucis_de";
		}
		
		Cursor cursor = db.rawQuery("SELECT " + field + " FROM informacion_lng WHERE _id=1", null);

		if(cursor.getCount()>0){
			cursor.moveToFirst();

			String res = cursor.getString(0);
			cursor.close();
			return res;
		}else{
			cursor.close();
			return "";
		}		
	}
	
	// Days 11 and 9 are listed as 9 and 10
	public Cursor getDiasList(){
		// Stored rows 1 to 8 keep their _id, while rows 0 and 10 are never returned. The final
		// ORDER BY sorts the whole union by the renumbered _id, and UNION removes exact duplicate
		// rows. All three language columns come back, so the caller chooses which one to show.
		return db.rawQuery("SELECT _id,dia, dia_en, dia_de FROM dias_lng WHERE _id!=0 AND _id<=8 UNION SELECT 9 as _id,dia, dia_en, dia_de FROM dias_lng WHERE _id!=0 AND _id=11 UNION " +
				"SELECT 10 as _id,dia, dia_en, dia_de FROM dias_lng WHERE _id!=0 AND _id=9 ORDER BY _id", null);
	}
	
	/**
	 * Only active fechas, sorted by their dia value, which is a text column.
	 */
	public Cursor getFechasList(){
		return db.rawQuery("SELECT _id,nombreCorto,nombre,dia FROM " + "fechas" + " WHERE activo=1 ORDER BY dia", null);
	}
	
	public Cursor getSalidasSummary(){
		// Exposes salidasproc.orden as _id and asociaciones.tipo as dia. Only salidas with tipo 18
		// whose asociacion has a tipo between 2 and 10 appear, grouped by that tipo and then
		// ordered by orden. No activo condition applies here.
		String am = "SELECT salidasproc.orden AS _id,salidasproc.salida,salidasproc.palquillo,salidasproc.asuncion,salidasproc.catedral,salidasproc.entrada,salidasproc.nombreCorto,asociaciones.img1,asociaciones.tipo AS dia " +
				"FROM salidasproc, asociaciones " +
				"WHERE salidasproc.idAsociacion=asociaciones._id AND " +
				"salidasproc.tipo=18 AND " +
				"asociaciones.tipo>=2 AND asociaciones.tipo<=10 " +
				"ORDER BY asociaciones.tipo, salidasproc.orden";
		
		return db.rawQuery(am, null);
				
	}
	
	public Cursor getSalidaDetail(String id){
		// Every column gets a table-prefixed alias because both tables share names such as
		// nombreCorto, nombre, historia and img1, and cursor lookups by name need distinct names.
		// img2 and img3 are returned a second time as estado and obs.
		String am = "SELECT salidasproc._id, salidasproc.nombreCorto AS salidasproc_nombreCorto, " +
				"salidasproc.encabezado AS salidasproc_encabezado, " +
				"salidasproc.encabezado2 AS salidasproc_encabezado2, " +
				"salidasproc.tipo AS salidasproc_tipo, " +
				"salidasproc.orden AS salidasproc_orden, salidasproc.fechaSalida AS salidasproc_fechaSalida, " +
				"salidasproc.anyo AS salidasproc_anyo, " +
				"salidasproc.idAsociacion AS salidasproc_idAsociacion, salidasproc.nombre AS salidasproc_nombre, salidasproc.salida AS salidasproc_salida, " +
				"salidasproc.palquillo AS salidasproc_palquillo, salidasproc.asuncion AS salidasproc_asuncion, salidasproc.catedral AS salidasproc_catedral, " +
				"salidasproc.entrada AS salidasproc_entrada, " +
				"salidasproc.imagenes AS salidasproc_imagenes, salidasproc.nazarenos AS salidasproc_nazarenos, " +
				"salidasproc.tiempoDePaso AS salidasproc_tiempoDePaso, salidasproc.itinerario AS salidasproc_itinerario, " +
				"salidasproc.distanciaRecorrido AS salidasproc_distanciaRecorrido, " +
				"salidasproc.exornoFloral AS salidasproc_exornoFloral, salidasproc.lugaresInteres AS salidasproc_lugaresInteres, " +
				"salidasproc.estrenos AS salidasproc_estrenos, salidasproc.banda1 AS salidasproc_banda1, salidasproc.banda2 AS salidasproc_banda2, " +
				"salidasproc.banda3 AS salidasproc_banda3, salidasproc.capataz1 AS salidasproc_capataz1, " +
				"salidasproc.capataz2 AS salidasproc_capataz2, salidasproc.capataz3 AS salidasproc_capataz3, " +
				"salidasproc.cargadores1 AS salidasproc_cargadores1, salidasproc.cargadores2 AS salidasproc_cargadores2, salidasproc.cargadores3 AS salidasproc_cargadores3, " +
				"salidasproc.anyosBanda1 AS salidasproc_anyosBanda1, salidasproc.anyosBanda2 AS salidasproc_anyosBanda2, salidasproc.anyosBanda3 AS salidasproc_anyosBanda3, " +
				"salidasproc.anyosCapataz1 AS salidasproc_anyosCapataz1, salidasproc.anyosCapataz2 AS salidasproc_anyosCapataz2, salidasproc.anyosCapataz3 AS salidasproc_anyosCapataz3, " +
				"salidasproc.estacionPenitencia AS salidasproc_estacionPenitencia, salidasproc.latitudCatedral AS salidasproc_latitudCatedral, salidasproc.longitudCatedral AS salidasproc_longitudCatedral, " +
				"salidasproc.tituloMarcadorSalida AS salidasproc_tituloMarcadorSalida, salidasproc.tituloMarcadorEntrada AS salidasproc_tituloMarcadorEntrada, " +
				"salidasproc.autoriaImagenes AS salidasproc_autoriaImagenes, salidasproc.autoriaPasos AS salidasproc_autoriaPasos, " +
				"salidasproc.iconografia AS salidasproc_iconografia, salidasproc.historia AS salidasproc_historia, " +
				"salidasproc.observaciones AS salidasproc_observaciones, " +
				"salidasproc.galeria AS salidasproc_galeria, salidasproc.horarioSincro AS salidasproc_horarioSincro, salidasproc.mapa AS salidasproc_mapa, " +
				"salidasproc.img1 AS salidasproc_img1, salidasproc.img2 AS salidasproc_img2, salidasproc.img3 AS salidasproc_img3, salidasproc.activo AS salidasproc_activo, " +
				"asociaciones._id AS asoc_id, asociaciones.nombreCorto AS asoc_nombreCorto, asociaciones.encabezado AS asoc_encabezado, " +
				"asociaciones.tipo AS asoc_tipo, asociaciones.orden AS asoc_orden, asociaciones.nombre AS asoc_nombre, " +
				"asociaciones.sede AS asoc_sede, asociaciones.direccion AS asoc_direccion, asociaciones.fundacion AS asoc_fundacion, " +
				"asociaciones.hermanoMayor AS asoc_hermanoMayor, asociaciones.hermanos AS asoc_hermanos, " +
				"asociaciones.web AS asoc_web, asociaciones.facebook AS asoc_facebook, asociaciones.twitter AS asoc_twitter, " +
				"asociaciones.observaciones AS asoc_observaciones, asociaciones.versiculos AS asoc_versiculos, asociaciones.textoBiblico AS asoc_textoBiblico, " +
				"asociaciones.tunica AS asoc_tunica, asociaciones.cera AS asoc_cera, asociaciones.marchasDedicadas AS asoc_marchasDedicadas, " +
				"asociaciones.historia AS asoc_historia, " +
				"asociaciones.galeria AS asoc_galeria, asociaciones.img1 AS asoc_img1, asociaciones.img2 AS asoc_img2, asociaciones.img3 AS asoc_img3, " +
				"salidasproc.img2 AS estado, salidasproc.img3 AS obs " +
				"FROM salidasproc, asociaciones " +
				"WHERE salidasproc.idAsociacion=asociaciones._id AND " +
				"salidasproc.activo=1 AND " +
				"salidasproc._id=?";
		
		// id is bound as a parameter. The cursor holds at most one row, since salidasproc._id and
		// asociaciones._id are both primary keys.
		return db.rawQuery(am, new String[]{String.valueOf(id)});
				
	}
		
	public Cursor getSalida2016Detail(String id){
		// Uses a subset of getSalidaDetail's aliases: it leaves out encabezado, encabezado2, tipo,
		// fechaSalida, anyo and idAsociacion, and the asociacion's encabezado, tipo and orden. It
		// also adds the anyo=2016 condition, so a salida with any other anyo yields an empty
		// cursor.
		String am = "SELECT salidasproc._id, salidasproc.nombreCorto AS salidasproc_nombreCorto, " +
						"salidasproc.orden AS salidasproc_orden, salidasproc.nombre AS salidasproc_nombre, salidasproc.salida AS salidasproc_salida, " +
						"salidasproc.palquillo AS salidasproc_palquillo, salidasproc.asuncion AS salidasproc_asuncion, salidasproc.catedral AS salidasproc_catedral, " +
						"salidasproc.entrada AS salidasproc_entrada, " +
						"salidasproc.imagenes AS salidasproc_imagenes, salidasproc.nazarenos AS salidasproc_nazarenos, " +
						"salidasproc.tiempoDePaso AS salidasproc_tiempoDePaso, salidasproc.itinerario AS salidasproc_itinerario, " +
						"salidasproc.distanciaRecorrido AS salidasproc_distanciaRecorrido, " +
						"salidasproc.exornoFloral AS salidasproc_exornoFloral, salidasproc.lugaresInteres AS salidasproc_lugaresInteres, " +
						"salidasproc.estrenos AS salidasproc_estrenos, salidasproc.banda1 AS salidasproc_banda1, salidasproc.banda2 AS salidasproc_banda2, " +
						"salidasproc.banda3 AS salidasproc_banda3, salidasproc.capataz1 AS salidasproc_capataz1, " +
						"salidasproc.capataz2 AS salidasproc_capataz2, salidasproc.capataz3 AS salidasproc_capataz3, " +
						"salidasproc.cargadores1 AS salidasproc_cargadores1, salidasproc.cargadores2 AS salidasproc_cargadores2, salidasproc.cargadores3 AS salidasproc_cargadores3, " +
						"salidasproc.anyosBanda1 AS salidasproc_anyosBanda1, salidasproc.anyosBanda2 AS salidasproc_anyosBanda2, salidasproc.anyosBanda3 AS salidasproc_anyosBanda3, " +
						"salidasproc.anyosCapataz1 AS salidasproc_anyosCapataz1, salidasproc.anyosCapataz2 AS salidasproc_anyosCapataz2, salidasproc.anyosCapataz3 AS salidasproc_anyosCapataz3, " +
						"salidasproc.estacionPenitencia AS salidasproc_estacionPenitencia, " +
						"salidasproc.latitudCatedral AS salidasproc_latitudCatedral, salidasproc.longitudCatedral AS salidasproc_longitudCatedral, " +
						"salidasproc.tituloMarcadorSalida AS salidasproc_tituloMarcadorSalida, salidasproc.tituloMarcadorEntrada AS salidasproc_tituloMarcadorEntrada, " +
						"salidasproc.autoriaImagenes AS salidasproc_autoriaImagenes, salidasproc.autoriaPasos AS salidasproc_autoriaPasos, " +
						"salidasproc.iconografia AS salidasproc_iconografia, salidasproc.historia AS salidasproc_historia, " +
						"salidasproc.observaciones AS salidasproc_observaciones, " +
						"salidasproc.galeria AS salidasproc_galeria, salidasproc.horarioSincro AS salidasproc_horarioSincro, " +
						"salidasproc.mapa AS salidasproc_mapa, " +
						"salidasproc.img1 AS salidasproc_img1, salidasproc.img2 AS salidasproc_img2, salidasproc.img3 AS salidasproc_img3," +
						" salidasproc.activo AS salidasproc_activo, " +
						"asociaciones._id AS asoc_id, asociaciones.nombreCorto AS asoc_nombreCorto, asociaciones.nombre AS asoc_nombre, " +
						"asociaciones.sede AS asoc_sede, asociaciones.direccion AS asoc_direccion, asociaciones.fundacion AS asoc_fundacion, " +
						"asociaciones.hermanoMayor AS asoc_hermanoMayor, asociaciones.hermanos AS asoc_hermanos, " +
						"asociaciones.web AS asoc_web, asociaciones.facebook AS asoc_facebook, asociaciones.twitter AS asoc_twitter, " +
						"asociaciones.observaciones AS asoc_observaciones, asociaciones.versiculos AS asoc_versiculos, asociaciones.textoBiblico AS asoc_textoBiblico, " +
						"asociaciones.tunica AS asoc_tunica, asociaciones.cera AS asoc_cera, asociaciones.marchasDedicadas AS asoc_marchasDedicadas, " +
						"asociaciones.historia AS asoc_historia, " +
						"asociaciones.galeria AS asoc_galeria, asociaciones.img1 AS asoc_img1, asociaciones.img2 AS asoc_img2, asociaciones.img3 AS asoc_img3, " +
						"salidasproc.img2 AS estado, salidasproc.img3 AS obs " +
						"FROM salidasproc, asociaciones " +
						"WHERE salidasproc.idAsociacion=asociaciones._id AND " +
						"salidasproc.anyo=2016 AND " +
						"salidasproc.activo=1 AND " +
						"salidasproc._id=?";
		
		return db.rawQuery(am, new String[]{String.valueOf(id)});
				
	}
	
	//Audio Section
	public Cursor getAudiosByBanda(int band){
		// id_banda is a text column. Comparing it with the unquoted number works because text
		// affinity turns the number into text, so band 5 matches '5' but not '05'.
		String am = "SELECT * FROM " + "audios" +" WHERE activo=1 AND " +
						"id_banda=" + band;
		
		return db.rawQuery(am, null);
	}
	
	public Cursor getPregon(){
		// No ORDER BY, so row order is whatever SQLite returns.
		return db.rawQuery("SELECT * FROM pregon WHERE activo=1", null);
	}

	public Cursor getViacrucisList(){
		// Because of the inner join, a viacrucis row whose imagen has no matching ss_imgs _id is
		// left out.
		return db.rawQuery("SELECT viacrucis._id AS _id, viacrucis.anyo AS anyo, ss_imgs.nombre AS nombre, viacrucis.destino AS destino " +
							 "FROM viacrucis INNER JOIN ss_imgs ON (viacrucis.imagen=ss_imgs._id) WHERE viacrucis.activo=1",null);
	}
	
	public Cursor getMarcadores(int id){
		// Active markers of one salida, matched by idSalida. The caller closes the cursor.
		String am = "SELECT _id, titulo, latitud, longitud, tipo, obs, img FROM marcadores WHERE activo=1 AND " +
		"idSalida=" + id;
		
		return db.rawQuery(am, null);
	}	
	
	/**
	 * Returns -1 when no sp_fechas row has that _id; getSpFechasAnyo and getSpFechasDia follow the
	 * same pattern.
	 */
	public int getSpFechasMes(int idFecha){
		
		String am = "SELECT mes FROM sp_fechas WHERE _id=" + idFecha;
		
		Cursor cursor = db.rawQuery(am, null);
		
		int res = -1;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getInt(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Same language choice as getCartelInfo, applied to the dias_lng columns. Returns "" when
	 * idDia has no row.
	 */
	public String getDiaName(int idDia){
		String am = "";
		String res = "";
		
		if(Locale.getDefault().getLanguage().equals("en")){
			am = "SELECT dia_en FROM dias_lng WHERE _id=" + idDia;
		}else if(Locale.getDefault().getLanguage().equals("de")){
			am = "SELECT dia_de FROM dias_lng WHERE _id=" + idDia;
		}else{		
			am = "SELECT dia FROM dias_lng WHERE _id=" + idDia;
		}
		
		Cursor cursor = db.rawQuery(am, null);
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getString(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Returns -1 when the salida is missing or inactive; getGalleryImage passes this value
	 * straight into its galeria2 lookup.
	 */
	public int getSalidaOrden(int id){
		
		String am = "SELECT orden FROM salidasproc WHERE activo=1 AND _id=" + id;
		
		Cursor cursor = db.rawQuery(am, null);
		
		int res = -1;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getInt(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Sorted by categoria first, so organizers of one category stay together, then by nombreCorto.
	 */
	public Cursor getOrganizadores(){
		return db.rawQuery("SELECT _id, nombreCorto FROM organizadores WHERE activo=1 ORDER BY categoria, nombreCorto",null);
	}
	
	// pos: 0 vertical banner, 1 horizontal banner, 2 vertical card, 3 horizontal card
	public String getPublicidadImage(int id, int pos){
		
		// Only pos values 0 to 3 build a query, so callers pass one of those four.
		String am = "";
		
		if(pos==0){
			// The quoted id matches the integer posicion column by affinity. When several active
			// rows share a posicion, the first row returned wins.
			am = "SELECT bannerVertical FROM publicidad WHERE activo=1 AND posicion='" + id + "'";
		}else if(pos==1){
			am = "SELECT bannerHorizontal FROM publicidad WHERE activo=1 AND posicion='" + id + "'";
		}else if(pos==2){
			am = "SELECT tarjetaVertical FROM publicidad WHERE activo=1 AND posicion='" + id + "'";
		}else if(pos==3){
			am = "SELECT tarjetaHorizontal FROM publicidad WHERE activo=1 AND posicion='" + id + "'";
		}
		
		Cursor cursor = db.rawQuery(am, null);
		
		String res = "";
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getString(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	public Cursor getRecorridoCoordinates(String id, int type, String orden){
		// idSalida is bound while type is concatenated. The coordinates come back as the stored
		// text columns, and parsing is left to the caller.
		String am = "SELECT latitudes,longitudes FROM " + "recorridos_salidas" + " WHERE idSalida=? AND tipo=" + Integer.toString(type);
		
		return db.rawQuery(am, new String[]{String.valueOf(id)});
	}
	
	public Cursor getSalidasForMap(){
		// Keeps active tipo 18 salidas whose orden is 1 to 99 or exactly 111 or 115, sorted by the
		// asociacion's short name.
		String qu = "SELECT salidasproc._id, asociaciones.nombreCorto FROM salidasproc,asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.tipo=18 " +
					"AND ((salidasproc.orden>0 AND salidasproc.orden<100) OR salidasproc.orden=111 OR salidasproc.orden=115) AND salidasproc.activo=1 ORDER BY asociaciones.nombreCorto";
		
		return db.rawQuery(qu,null);
	}
	
	public String getPublicidadUrl(int id){
		
		// Same posicion lookup as getPublicidadImage, but returns url, or "" when no active row
		// matches.
		String am = "SELECT url FROM publicidad WHERE activo=1 AND posicion='" + id + "'";
		
		Cursor cursor = db.rawQuery(am, null);
		
		String res = "";
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getString(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Upserts one fav_besamanos row. value is stored as quoted text such as '1', which is the
	 * exact value getFavoriteBesamanos filters on.
	 */
	public boolean saveFavBesamanos(int idBesa, int value){
		
		String am;
		
		am = "INSERT OR REPLACE INTO fav_besamanos (_id,notas2) VALUES ('" + idBesa + "','" + value + "');";
		
		// Logs the full statement at debug level under tag SQL.
		Log.d("SQL",am);
		
		db.execSQL(am);

		// Returns false in every case. An SQL error surfaces as an exception from execSQL rather
		// than through this value.
		return false;
	}
	
	//request: table number, fields values; table "2" carries a complete SQL statement
	public void updateTable(String table, String data){

		// Same mapping as insertRecord plus code "1", but it writes through the handle opened by
		// open(), so open() must already have run.
		String tabla = null;
		tabla = (table.equals("1")) ? "hermandades" : tabla;
		tabla = (table.equals("2")) ? "actualizaciones" : tabla;
		tabla = (table.equals("3")) ? "besamanos" : tabla;
		tabla = (table.equals("4")) ? "carteles" : tabla;
		tabla = (table.equals("5")) ? "recorridos" : tabla;
		tabla = (table.equals("6")) ? "informacion" : tabla;
		tabla = (table.equals("7")) ? "bandas" : tabla;
		tabla = (table.equals("8")) ? "publicidad" : tabla;
		tabla = (table.equals("9")) ? "galeria2" : tabla;
		tabla = (table.equals("10")) ? "estaciones" : tabla;
		tabla = (table.equals("11")) ? "audios" : tabla;
		tabla = (table.equals("12")) ? "procesiones" : tabla;
		tabla = (table.equals("13")) ? "horarioMultiple" : tabla;
		tabla = (table.equals("14")) ? "pregon" : tabla;
		tabla = (table.equals("15")) ? "viacrucis" : tabla;
		tabla = (table.equals("16")) ? "dias" : tabla;
		tabla = (table.equals("17")) ? "fechas" : tabla;
		tabla = (table.equals("18")) ? "imagenes" : tabla;
		tabla = (table.equals("19")) ? "templos" : tabla;
		tabla = (table.equals("20")) ? "elementos" : tabla;
		tabla = (table.equals("21")) ? "app" : tabla;
		tabla = (table.equals("22")) ? "galeria" : tabla;
		tabla = (table.equals("23")) ? "eventos" : tabla;
		tabla = (table.equals("25")) ? "categoriaNotificaciones" : tabla;
		tabla = (table.equals("26")) ? "asociaciones" : tabla;
		tabla = (table.equals("27")) ? "salidasproc" : tabla;
		tabla = (table.equals("28")) ? "galeria_salidas" : tabla;
		tabla = (table.equals("29")) ? "recorridos_salidas" : tabla;
		tabla = (table.equals("30")) ? "lugares" : tabla;
		tabla = (table.equals("31")) ? "categoriaEventos" : tabla;
		tabla = (table.equals("32")) ? "subcategorias" : tabla;
		tabla = (table.equals("33")) ? "organizadores" : tabla;
		tabla = (table.equals("34")) ? "eventos2" : tabla;
		tabla = (table.equals("35")) ? "categoriaOrganizadores" : tabla;
		tabla = (table.equals("36")) ? "imagenes2" : tabla;
		tabla = (table.equals("37")) ? "marcadores" : tabla;
		tabla = (table.equals("38")) ? "dias_lng" : tabla;
		tabla = (table.equals("39")) ? "informacion_lng" : tabla;
		tabla = (table.equals("40")) ? "noticias" : tabla;
		tabla = (table.equals("41")) ? "imagenes3" : tabla;
		tabla = (table.equals("51")) ? "sp_fechas" : tabla;
		tabla = (table.equals("52")) ? "ss_fechasD" : tabla;
		tabla = (table.equals("53")) ? "ss_imgs" : tabla;
		tabla = (table.equals("54")) ? "ss_lugares" : tabla;

		try{
			// As in insertRecord, data must be a full value list in schema order. A row with an
			// existing _id is replaced as a whole, not merged column by column.
			if (!table.equals("2")) {
				db.execSQL("INSERT OR REPLACE INTO " + tabla + " VALUES (" + data + ");");
			}else{
				db.execSQL(data);
			}

		}catch(Exception e){
			// Errors are logged under tag Actualizando and swallowed, and the method returns
			// normally either way.
			Log.e("Actualizando", e.getMessage());
		}
	}
	  
	/**
	 * Each call builds a fresh helper. getWritableDatabase creates or upgrades the SPJ file on
	 * first use, so the asset load happens here. Returning this allows new SpjDatabase(ctx).open()
	 * in one expression.
	 */
	public SpjDatabase open(){
		helper = new SpjOpenHelper(context);
		
		db = helper.getWritableDatabase();
		
		return this;
	}
	
	/**
	 * Closes the helper and the handle it opened; queries after this need another open().
	 */
	public void close(){
		helper.close();
	}
	
	public boolean hasSsImage(int id){
		
		// Counts the image only if its idLugar and idAsoc both match existing rows and its
		// nombreCorto is not -1.
		String query = "SELECT COUNT(*) FROM ss_imgs, ss_lugares, asociaciones WHERE ss_imgs.idLugar=ss_lugares._id AND " +
						"ss_imgs.idAsoc=asociaciones._id AND ss_imgs.nombreCorto!=-1 AND ss_imgs._id=" + id;
		    
		Cursor cursor = db.rawQuery(query, null);
		
		// COUNT(*) always yields exactly one row, so reading column 0 needs no count check.
		cursor.moveToFirst();
		
	    int count = cursor.getInt(0);

	    cursor.close();
	    
		return count>0;
	}

	// Events overlapping the given date range, optionally filtered by category and organizer
	public Cursor getEventosByDate(int categoria, int orga, int dia, int mes, int anyo, int dia2, int mes2, int anyo2){
		// Dates compare as text, which keeps chronological order only because the stored values
		// and the built strings both use zero-padded year-month-day. mes 3 and dia 5 become 03 and
		// 05.
		String query = "SELECT " +
				"eventos2._id, eventos2.titulo, strftime('%d/%m/%Y', eventos2.fechaInicio) AS fechaBuena1, strftime('%d/%m/%Y', eventos2.fechaFin) AS fechaBuena2, " +
				"eventos2.horaInicio, eventos2.horaFin, eventos2.img1, eventos2.idLugar, eventos2.idCategoria, eventos2.idSubcategoria, eventos2.idOrganizador, " +
				"organizadores.img1 AS imgOrganizador, organizadores.nombreCorto AS nombreOrganizador, lugares.nombre AS nombreLugar, " +
				"eventos2.urlInfo as estado, eventos2.imgMarker as observaciones " +
				"FROM eventos2, organizadores, lugares WHERE eventos2.idOrganizador=organizadores._id AND " +
				"eventos2.idLugar=lugares._id AND eventos2.activo=1 AND " +
				"((eventos2.fechaInicio>='" + anyo + "-" + String.format("%02d", mes) + "-" + String.format("%02d", dia) + "' AND eventos2.fechaFin<='" + anyo2 + "-" + String.format("%02d", mes2) + "-" + String.format("%02d", dia2) + "' AND eventos2.fechaFin>'0000-00-00') " +
				"OR ('" + anyo + "-" + String.format("%02d", mes) + "-" + String.format("%02d", dia) + "' BETWEEN eventos2.fechaInicio AND eventos2.fechaFin) " +
				"OR ('" + anyo2 + "-" + String.format("%02d", mes2) + "-" + String.format("%02d", dia2) + "' BETWEEN eventos2.fechaInicio AND eventos2.fechaFin))";

		// A categoria or orga of zero or less disables that filter. Both filters are ANDed onto
		// the whole overlap condition.
		if(categoria>0){
			query += " AND idCategoria=" + categoria;
		}
		
		if(orga>0){
			query += " AND idOrganizador=" + orga;
		}

		// LIMIT applies after sorting, so only the earliest 200 matches by start date and time are
		// returned.
		query += " ORDER BY eventos2.fechaInicio ASC, eventos2.horaInicio ASC LIMIT 200";
		
		return db.rawQuery(query,null);
	}

	public int getSpFechasAnyo(int idFecha){
		
		String am = "SELECT anyo FROM sp_fechas WHERE _id=" + idFecha;
		
		Cursor cursor = db.rawQuery(am, null);
		
		int res = -1;
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getInt(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	public Cursor getFavoriteBesamanos(){
		
		// The test on fav_besamanos.notas2 sits in WHERE, so besamanos without a fav_besamanos row
		// drop out even though the join is LEFT. Only rows saved with value '1' appear, sorted by
		// fechas.dia, image and place.
		String am = "SELECT besamanos._id, besamanos.tipo AS tipo, ss_imgs.nombre AS imagen, ss_lugares.nombre AS templo, ss_lugares.latitud AS latitud, besamanos.orden as orden," +
				"ss_lugares.longitud AS longitud, fechas.nombreCorto AS nombreCorto, fechas.nombre AS nombre, ss_imgs._id AS idImg, ss_imgs.img1 AS foto, " +
				"fav_besamanos.notas2 AS fav , besamanos.notas as horario " +
				"FROM besamanos,ss_imgs,ss_lugares,fechas LEFT JOIN fav_besamanos ON (besamanos._id=fav_besamanos._id) " +
				"WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id " +
				"AND besamanos._idFecha=fechas._id AND fav_besamanos.notas2='1' AND besamanos.activo=1 ORDER BY fechas.dia,ss_imgs.nombre,ss_lugares.nombre";
		
		return db.rawQuery(am, null);
	}
	
	public Cursor getBesamanosByFecha(int id){
		// Here the LEFT JOIN keeps unmarked besamanos, whose fav column is NULL. Rows are limited
		// to one fecha id and sorted by image name, then place name.
		String qu = "SELECT besamanos._id, besamanos.tipo AS tipo, ss_imgs.nombre AS imagen, ss_lugares.nombre AS templo, ss_lugares.latitud AS latitud, besamanos.orden as orden," +
				"ss_lugares.longitud AS longitud, fechas.nombreCorto AS nombreCorto, fechas.nombre AS nombre, ss_imgs._id AS idImg, ss_imgs.img1 AS foto, " +
				"fav_besamanos.notas2 AS fav , besamanos.notas as horario "+
				"FROM besamanos,ss_imgs,ss_lugares,fechas LEFT JOIN fav_besamanos ON (besamanos._id=fav_besamanos._id) " +
				"WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id " +
				"AND besamanos._idFecha=fechas._id AND besamanos.activo=1 AND besamanos._idFecha=" + id + " ORDER BY ss_imgs.nombre,ss_lugares.nombre";
		
		return db.rawQuery(qu,null);
	}
	
	public Cursor getBesamanosOrdered(int id){
		// Differs from getBesamanosByFecha only in sorting by besamanos.orden first.
		String qu = "SELECT besamanos._id, besamanos.tipo AS tipo, ss_imgs.nombre AS imagen, ss_lugares.nombre AS templo, ss_lugares.latitud AS latitud, besamanos.orden as orden," +
				"ss_lugares.longitud AS longitud, fechas.nombreCorto AS nombreCorto, fechas.nombre AS nombre, ss_imgs._id AS idImg, ss_imgs.img1 AS foto, " +
				"fav_besamanos.notas2 AS fav , besamanos.notas as horario "+
				"FROM besamanos,ss_imgs,ss_lugares,fechas LEFT JOIN fav_besamanos ON (besamanos._id=fav_besamanos._id) " +
				"WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id " +
				"AND besamanos._idFecha=fechas._id AND besamanos.activo=1 AND besamanos._idFecha=" + id + " ORDER BY besamanos.orden,ss_imgs.nombre,ss_lugares.nombre";
		
		return db.rawQuery(qu,null);
	}
	
	public Cursor searchBesamanosByImagen(String search){
		// search is bound with % on both sides, so it matches anywhere in the image name. Any % or
		// _ inside search still acts as a LIKE wildcard, and ASCII letters match regardless of
		// case.
		String qu = "SELECT besamanos._id, besamanos.tipo AS tipo, ss_imgs.nombre AS imagen, ss_lugares.nombre AS templo, ss_lugares.latitud AS latitud, besamanos.orden as orden,ss_lugares.longitud AS longitud, " +
				"fechas.nombreCorto AS nombreCorto, fechas.nombre AS nombre, ss_imgs._id AS idImg, ss_imgs.img1 AS foto, " +
				"fav_besamanos.notas2 AS fav , besamanos.notas as horario "+
				"FROM besamanos,ss_imgs,ss_lugares,fechas " +
				"LEFT JOIN fav_besamanos ON (besamanos._id=fav_besamanos._id) " +
				"WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id AND besamanos._idFecha=fechas._id " +
				"AND ss_imgs.nombre LIKE ? AND besamanos.activo=1 ORDER BY fechas.dia,ss_imgs.nombre,ss_lugares.nombre";
		
		return db.rawQuery(qu,new String[]{"%" + search + "%"});
	}
	
	public Cursor searchBesamanosByTemplo(String search){
		// Same pattern matching as searchBesamanosByImagen, applied to ss_lugares.nombre.
		String qu = "SELECT besamanos._id, besamanos.tipo AS tipo, ss_imgs.nombre AS imagen, ss_lugares.nombre AS templo, ss_lugares.latitud AS latitud, besamanos.orden as orden,ss_lugares.longitud AS longitud, " +
				"fechas.nombreCorto AS nombreCorto, fechas.nombre AS nombre, ss_imgs._id AS idImg, ss_imgs.img1 AS foto, " +
				"fav_besamanos.notas2 AS fav , besamanos.notas as horario "+
				"FROM besamanos,ss_imgs,ss_lugares,fechas " +
				"LEFT JOIN fav_besamanos ON (besamanos._id=fav_besamanos._id) " +
				"WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id AND besamanos._idFecha=fechas._id " +
				"AND ss_lugares.nombre LIKE ? AND besamanos.activo=1 ORDER BY fechas.dia,ss_imgs.nombre,ss_lugares.nombre";
		
		return db.rawQuery(qu,new String[]{"%" + search + "%"});
	}

	public Cursor getCategoriasEventos(){
		return db.rawQuery("SELECT _id, nombre FROM categoriaEventos WHERE activo=1 ORDER BY nombre",null);
	}

	public Cursor getEventoById(int id){
		// Unlike getEventosByDate, this query does not require activo to be 1. Both joins are
		// inner, so an event whose organizer or place row is missing yields an empty cursor. It
		// also returns observaciones, img2 and the place coordinates.
		String query = "SELECT eventos2._id, eventos2.titulo, eventos2.observaciones, strftime('%d/%m/%Y', eventos2.fechaInicio) AS fechaBuena1, strftime('%d/%m/%Y', eventos2.fechaFin) AS fechaBuena2, " +
				"eventos2.horaInicio, eventos2.horaFin, eventos2.img1, eventos2.idLugar, eventos2.idCategoria, eventos2.idSubcategoria, eventos2.idOrganizador, eventos2.img2, " +
				"organizadores.img1 AS imgOrganizador, organizadores.nombreCorto AS nombreOrganizador, lugares.nombre AS nombreLugar, " +
				"lugares.latitud, lugares.longitud, eventos2.urlInfo AS estado, eventos2.imgMarker AS obs " +
				"FROM eventos2, organizadores, lugares WHERE eventos2.idOrganizador=organizadores._id  AND " +
				"eventos2.idLugar=lugares._id AND eventos2._id=" + id;

		return db.rawQuery(query, null);
	}

	public Cursor getImagenById(int id){
		// ss_imgs.img2 comes back under the name img1 and the asociacion's img1 as imgAsoc, so
		// callers read these aliases. A missing place or asociacion row yields an empty cursor.
		String query = "SELECT ss_imgs._id AS _id, ss_imgs.nombre AS nombre, ss_lugares.nombre AS nombreTemplo, ss_imgs.autor AS autor, " +
				"ss_imgs.bendecida AS bendecida, ss_imgs.creada AS creada, ss_imgs.estilo AS estilo, ss_imgs.info AS info," +
				"ss_imgs.img2 AS img1,asociaciones.img1 AS imgAsoc FROM ss_imgs, ss_lugares, asociaciones WHERE ss_imgs.idLugar=ss_lugares._id AND " +
				"ss_imgs.idAsoc=asociaciones._id AND ss_imgs._id=" + id;

		return db.rawQuery(query, null);
	}

	public int getSpFechasDia(int idFecha){

		String am = "SELECT dia FROM sp_fechas WHERE _id=" + idFecha;

		Cursor cursor = db.rawQuery(am, null);

		int res = -1;

		if(cursor.getCount()>0){
			cursor.moveToFirst();

			res = cursor.getInt(0);
		}

		cursor.close();
		
		return res;
	}

	/**
	 * Only tipo 3 and tipo 4 build a query. Both look for the active row with id_dia 1 whose
	 * diferencia equals id, and return fecha_corta and nombre_corto joined by a space.
	 */
	public String getFechaDiferencia(long id, int tipo){
		String query = "";

		if(tipo==3){
			query = "SELECT fecha_corta || ' ' || nombre_corto FROM sp_fechas WHERE diferencia=" + id + " AND tipo=3 AND id_dia=1 AND activo=1";
		}else if(tipo==4){
			query = "SELECT fecha_corta || ' ' || nombre_corto FROM sp_fechas WHERE diferencia=" + id + " AND tipo=4 AND id_dia=1 AND activo=1";
		}

		Cursor cursor = db.rawQuery(query, null);

		String res = "";

		// If fecha_corta or nombre_corto is NULL, the concatenation is NULL and getString returns
		// null instead of "".
		if(cursor.getCount()>0){
			cursor.moveToFirst();

			res = cursor.getString(0);
		}

		cursor.close();
		
		return res;
	}

	/**
	 * Matches tipo 2 rows by day and month. mes is inserted as given, so callers must use the same
	 * month numbering that sp_fechas stores.
	 */
	public String getFechaCorta(int dia, int mes){

		String query = "SELECT fecha_corta || ' ' || nombre_corto FROM sp_fechas WHERE dia=" + dia + " AND mes=" + (mes) + " AND tipo=2 AND activo=1";

		Cursor cursor = db.rawQuery(query, null);

		String res = "";

		if(cursor.getCount()>0){
			cursor.moveToFirst();

			res = cursor.getString(0);
		}

		cursor.close();
		
		return res;
	}

	// Flags from columns 1 to 22 of the single elementos row
	public int[] getElementos(){
		// Each array index is the column index minus one: res[0] is horarios, res[16] is
		// distanciaRecorrido and res[21] is hermanos. Later columns such as titulares and
		// itinerarioMapa are not included.
		int[] res = new int[22];

		Cursor cursor = db.rawQuery("SELECT * FROM elementos WHERE _id=1", null);

		// Requires row _id 1 to exist, since getInt on an empty cursor throws. The text column
		// cargadores lands in res[20] through getInt, which gives 0 for non-numeric text.
		cursor.moveToFirst();

		for(int i=1;i<23;i++){
			res[i-1] = cursor.getInt(i);
		}

		cursor.close();

		return res;
	}
	
	/**
	 * This reader and the four below each fetch one column from elementos row 1 and, like
	 * getElementos, assume that row exists.
	 */
	public int getDistanciaRecorrido(){
		int res = 0;
	
		Cursor cursor = db.rawQuery("SELECT distanciaRecorrido FROM elementos WHERE _id=1", null);
		
		cursor.moveToFirst();
		
		res = cursor.getInt(0);
		
		cursor.close();
		
		return res;
	}
	
	public int getHorarios(){
		int res = 0;
	
		Cursor cursor = db.rawQuery("SELECT horarios FROM elementos WHERE _id=1", null);
		
		cursor.moveToFirst();
		
		res = cursor.getInt(0);
		
		cursor.close();
		
		return res;
	}
	
	public int getHorariosSincro(){
		int res = 0;
	
		Cursor cursor = db.rawQuery("SELECT horariosSincro FROM elementos WHERE _id=1", null);
		
		cursor.moveToFirst();
		
		res = cursor.getInt(0);
		
		cursor.close();
		
		return res;
	}
	
	public int getItinerario(){
		int res = 0;
	
		Cursor cursor = db.rawQuery("SELECT itinerario FROM elementos WHERE _id=1", null);
		
		cursor.moveToFirst();
		
		res = cursor.getInt(0);
		
		cursor.close();
		
		return res;
	}
	
	public int getItinerarioMapa(){
		int res = 0;
	
		Cursor cursor = db.rawQuery("SELECT itinerarioMapa FROM elementos WHERE _id=1", null);
		
		cursor.moveToFirst();
		
		res = cursor.getInt(0);
		
		cursor.close();
		
		return res;
	}
	
	public String getSalidaImage(int orden){
		// Finds the salida by orden rather than _id, limited to tipo 18 and anyo 2016, and returns
		// its asociacion's img1; returns "" when none match.
		String query = "SELECT asociaciones.img1 FROM salidasproc, asociaciones "
								+ "WHERE salidasproc.idAsociacion=asociaciones._id "
								+ "AND salidasproc.tipo=18 AND salidasproc.anyo=2016 AND salidasproc.orden=" + orden;
		
		Cursor cursor = db.rawQuery(query, null);
		
		String res = "";
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getString(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	public String getSalidaNombreCorto(int orden){
		// Same salida lookup as getSalidaImage, returning salidasproc.nombreCorto instead.
		String query = "SELECT nombreCorto FROM salidasproc "
								+ "WHERE salidasproc.tipo=18 AND salidasproc.anyo=2016 AND salidasproc.orden=" + orden;
		
		Cursor cursor = db.rawQuery(query, null);
		
		String res = "";
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			res = cursor.getString(0);
		}
		
		cursor.close();
		
		return res;
	}
	
	// Day 8 shows only four columns; days 9 and 10 read the stored days 11 and 9
	public Cursor getHorarioMultiple(int idDia){
		// The concatenation test drops rows whose eight hermandad columns are all empty. Because
		// || yields NULL when any operand is NULL, a row with NULL in any of them is dropped too.
		String query = "SELECT _id,dia,hora,hermandad1,hermandad2,hermandad3,hermandad4,hermandad5,hermandad6,hermandad7,hermandad8 FROM horarioMultiple WHERE dia=" + idDia + 
		" AND (hermandad1||hermandad2||hermandad3||hermandad4||hermandad5||hermandad6||hermandad7||hermandad8) <>'' AND activo=1 ORDER BY _id";
        
		// The default query is built first and replaced only for days 8, 9 and 10; every other
		// idDia uses it unchanged.
		if(idDia==8){
			// Day 8 still filters on all eight columns but returns hermandad5 to hermandad8 as
			// empty strings, keeping the same column count and names as the other queries.
			query = "SELECT _id,dia,hora,hermandad1,hermandad2,hermandad3,hermandad4,'' as hermandad5,'' as hermandad6,'' as hermandad7,'' as hermandad8 FROM horarioMultiple WHERE dia=" + idDia + 
			" AND (hermandad1||hermandad2||hermandad3||hermandad4||hermandad5||hermandad6||hermandad7||hermandad8) <>'' AND activo=1 ORDER BY _id";
		}else if(idDia==9){
			query = "SELECT _id,dia,hora,hermandad1,hermandad2,hermandad3,hermandad4,hermandad5,hermandad6,hermandad7,hermandad8 FROM horarioMultiple WHERE dia=11" +
			" AND (hermandad1||hermandad2||hermandad3||hermandad4||hermandad5||hermandad6||hermandad7||hermandad8) <>'' AND activo=1 ORDER BY _id";
		}else if(idDia==10){
			query = "SELECT _id,dia,hora,hermandad1,hermandad2,hermandad3,hermandad4,hermandad5,hermandad6,hermandad7,hermandad8 FROM horarioMultiple WHERE dia=9" +
			" AND (hermandad1||hermandad2||hermandad3||hermandad4||hermandad5||hermandad6||hermandad7||hermandad8) <>'' AND activo=1 ORDER BY _id";
		}
		
        // Rows come in _id order, and the caller closes the cursor.
        return db.rawQuery(query, null);
    }
}
