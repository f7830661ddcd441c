/*
 * Serves read-only cursors from a local SQLite database to callers that address it by content URI.
 * A static UriMatcher turns each path into an integer code, and query builds one SQL string for
 * that code and runs it with rawQuery without bind arguments. For the front page, query first
 * calls getAssociationId and getOrganizerId to resolve the path id against salidasproc and
 * organizadores, and calls getHolyWeekValue to pick the day-specific part of a five-part UNION.
 * onCreate must run before query, because it creates the dbHelper that every database access uses.
 * Insert, update and delete write nothing and return null or -1.
 */
package com.velmevia.android.ssj;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.brinelin.DatabaseHelper;

public class DataBaseProvider extends ContentProvider {

    /**
     * Base URI under the same authority registered in URI_MATCHER; callers append one of the
     * matcher's paths, such as noticias or bandas/3, to reach a query branch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.velmevia.android.ssj.contentproviders");
    /**
     * Maps paths to the integer codes that query compares against; a path not registered here
     * matches NO_MATCH and reaches the final empty-SQL branch of query.
     */
    private static final UriMatcher URI_MATCHER;
    /**
     * Created in onCreate and used by every lookup method, so it is null until the provider has
     * been created.
     */
    private DatabaseHelper dbHelper;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Each "#" accepts exactly one all-digit segment, which is why query can append
        // getLastPathSegment straight into SQL and call parseInt on it. The codes are not in path
        // order (imgSalida is 12, diasSS is 11), so changing a code here means changing the
        // matching branch in query.
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "portada/#", 1);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "noticias", 2);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "noticias/#", 3);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "imgSalida/#", 12);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "galerias", 4);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "bandas", 5);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "bandas/#", 6);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "salidas/#", 7);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "salida/#", 8);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "itemshermandades/#", 9);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "horarios/#", 10);
        URI_MATCHER.addURI("com.velmevia.android.ssj.contentproviders", "diasSS", 11);
    }

    // For i == 1 returns the title resource of today's Holy Week day, otherwise the day number; -1 on other dates
    public int getHolyWeekValue(int i) {
        // devuelve carries the day number and devuelve2 the string resource id; both stay paired
        // through every branch below.
        int devuelve = 0;
        int devuelve2 = 0;
        java.util.Date hoy = new java.util.Date();
        // Formats with the device's default time zone, so "today" follows the local calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fechaStr = sdf.format(hoy);
        java.util.Date dia = new java.util.Date();

        // Exact string comparisons against fixed ISO dates; each match sets a day number from 1 to
        // 10 and its title resource, and the first branch lists one date while the others list
        // two.
        if (fechaStr.equals("2023-03-30")) {devuelve=1; devuelve2= R.string.tituloJP;}
        else if (fechaStr.equals("2023-04-01") || fechaStr.equals("2024-03-23")) {devuelve=2; devuelve2= R.string.tituloSP;}
        else if (fechaStr.equals("2023-04-02") || fechaStr.equals("2024-03-24")) {devuelve=3; devuelve2= R.string.tituloDR;}
        else if (fechaStr.equals("2023-04-03") || fechaStr.equals("2024-03-25")) {devuelve=4; devuelve2= R.string.tituloLS;}
        else if (fechaStr.equals("2023-04-04") || fechaStr.equals("2024-03-26")) {devuelve=5; devuelve2= R.string.tituloMS;}
        else if (fechaStr.equals("2023-04-05") || fechaStr.equals("2024-03-27")) {devuelve=6; devuelve2= R.string.tituloXS;}
        else if (fechaStr.equals("2023-04-06") || fechaStr.equals("2024-03-28")) {devuelve=7; devuelve2= R.string.tituloJS;}
        else if (fechaStr.equals("2023-04-07") || fechaStr.equals("2024-03-29")) {devuelve=8; devuelve2= R.string.tituloVS;}
        else if (fechaStr.equals("2023-04-08") || fechaStr.equals("2024-03-30")) {devuelve=9; devuelve2= R.string.tituloSS;}
        else if (fechaStr.equals("2023-04-09") || fechaStr.equals("2024-03-31")) {devuelve=10; devuelve2= R.string.tituloRR;}
        else {devuelve=-1; devuelve2=-1;}

        // Example: on the date listed for day 4, i == 1 returns R.string.tituloLS and any other i
        // returns 4; on an unlisted date both cases return -1.
        if (i == 1)
            i = devuelve2;
        else
            i = devuelve;

        return i;
    }

    /**
     * Returns idAsociacion of the salidasproc row whose _id equals id, or 0 when no row matches;
     * id is concatenated into the SQL, and query only passes it a digits-only path segment.
     */
    public int getAssociationId(String id) {
        int idAsociacion = 0;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        String sql = "SELECT idAsociacion FROM salidasproc WHERE _id="+id;
        Cursor cursor = db.rawQuery(sql, null);
        int resultados = cursor.getCount();
        // Only the first row is read, so if several rows matched, the one SQLite returns first
        // wins.
        if (resultados > 0) {
            cursor.moveToFirst();
            idAsociacion = cursor.getInt(0);
        }
        cursor.close();

        return idAsociacion;
    }

    /**
     * Prefixes the outing's nombreCorto with 'Hdad. ' and looks for an organizer with exactly that
     * name. Example: an outing named X is matched to the organizer named 'Hdad. X'. If the outing
     * does not exist, the subquery yields NULL, the concatenation is NULL, no row matches and 0 is
     * returned.
     */
    public int getOrganizerId(String id) {
        int idOrganizador = 0;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        String sql = "SELECT _id FROM organizadores \n" +
                "WHERE nombreCorto='Hdad. ' || (SELECT nombreCorto FROM salidasproc WHERE _id="+id+");";
        Cursor cursor = db.rawQuery(sql, null);
        int resultados = cursor.getCount();
        if (resultados > 0) {
            cursor.moveToFirst();
            idOrganizador = cursor.getInt(0);
        }
        cursor.close();

        return idOrganizador;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted; -1 is returned for every URI.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        // The match result is discarded and null is returned whatever the URI.
        UriMatcher uriMatcher = URI_MATCHER;
        uriMatcher.match(uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Nothing is stored; every insert returns null.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Database name and version are passed to DatabaseHelper; returning true reports the
        // provider as loaded.
        this.dbHelper = new DatabaseHelper(getContext(), "SPJ", null, 96);
        return true;
    }

    /**
     * Builds one SQL string from the match code and returns the open cursor, which the caller must
     * close. projection, selection and sortOrder are not used; selectionArgs is read only by code
     * 1, as the sort switch.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String str2;
        StringBuilder sb;
        Cursor query;

        // Opened before dispatch, so even codes that end with an empty SQL string open the
        // database.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        StringBuilder sb2;
        // Front page (code 1): the path id is an outing _id, or "0" for the unfiltered page.
        // selectionArgs must be non-null with at least one element, as selectionArgs[0] picks the sort order.
        if (URI_MATCHER.match(uri) == 1) {
            // Both lookups use the raw path segment; for path "0" their values are not put into
            // the SQL, but idOrganizador still sets the length of the date window below.
            int idAsociacion = getAssociationId(uri.getLastPathSegment());
            int idOrganizador = getOrganizerId(uri.getLastPathSegment());
            String tipoEventos = selectionArgs[0];

            // mifecha and fechaInicio hold the same "yyyy-MM-dd" text for today; mifecha is the
            // lower bound in every date filter of the UNION.
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            Date fecha = new Date();
            String mifecha = formateador.format(fecha);

            String fechaFin = "";
            String fechaInicio = formateador.format(fecha);
            SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try
            {
                // Parsing the text just formatted with the same pattern puts the calendar at local
                // midnight of today before days are added.
                calendar.setTime(formatoDelTexto.parse(fechaInicio));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Window length: 7 days when no organizer was found, 15 when one was. Example: from
            // the 20th of a 30-day month, adding 15 gives the 5th of the next month, because
            // Calendar.add rolls the month over.
            if(idOrganizador==0)
                calendar.add(Calendar.DATE, 7);
            else
                calendar.add(Calendar.DATE, 15);
            fechaFin = formatoDelTexto.format(calendar.getTime());

            // buenaSS is a string resource id or -1 and holyWeekDay is 1 to 10 or -1; enlaceSS
            // shifts the day by 19. Example: day 4 gives 23, and a date outside the list gives 18.
            int buenaSS = getHolyWeekValue(1);
            int holyWeekDay = getHolyWeekValue(2);
            int enlaceSS = holyWeekDay + 19;

            // A non-zero path restricts events to the organizer, news to that category or category
            // 0, and outings and besamanos to the association; path "0" shows all.
            if(!uri.getLastPathSegment().equals("0")) {
                sb2 = new StringBuilder();
                sb2.append("SELECT * FROM (");
                // Every part of the UNION yields the same twelve columns in the same order, which
                // UNION requires. tipo tags the source (0 news, 1 Holy Week, 2 outing, 3
                // besamanos, 4 event) and ev repeats it as text; events are kept when their start
                // date falls in the window from today to fechaFin.
                sb2.append("SELECT eventos2._id,eventos2.titulo AS titulo, ' ' AS subtitulo, eventos2.fechaInicio AS fecha,strftime('%d/%m/%Y', eventos2.fechaInicio) AS fechaBuena1, strftime('%d/%m/%Y', eventos2.fechaFin) AS fechaBuena2, eventos2.horaInicio, eventos2.horaFin,organizadores.img1 AS ruta,4 AS tipo,'EVENTO' AS ev, '-' AS enlace FROM eventos2, organizadores WHERE eventos2.idOrganizador=organizadores._id AND eventos2.activo=1 AND eventos2.fechaInicio>='" + mifecha + "' AND eventos2.fechaInicio<='" + fechaFin + "' AND eventos2.idOrganizador=" + idOrganizador + " ");
                sb2.append(" UNION ");
                // News have no date filter; only portada and activo flags and the category limit
                // them.
                sb2.append("SELECT noticias._id AS _id, noticias.titulo AS titulo, noticias.previa AS subtitulo, noticias.fechaN AS fecha, strftime('%d/%m/%Y', noticias.fechaN) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,noticias.img1 AS  ruta, 0 AS tipo, 'NOTICIA' AS ev, noticias.imgMarker AS enlace FROM noticias WHERE noticias.portada=1 AND noticias.activo=1 AND (noticias.categoria="+idOrganizador+" OR noticias.categoria=0)");
                sb2.append(" UNION ");
                // Outings from today on, excluding tipo 18 rows, which only the last part returns;
                // anyo is fixed to one value.
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto AS titulo, ' ' AS subtitulo, salidasproc.fechaSalida AS fecha, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,salidasproc.img1 AS ruta, 2 AS tipo,'SALIDA' AS ev, salidasproc.tipo AS enlace FROM salidasproc WHERE salidasproc.anyo=2015  AND salidasproc.tipo<>18 AND salidasproc.fechaSalida>='" + mifecha + "' AND salidasproc.idAsociacion=" + idAsociacion + " AND salidasproc.activoSalida=1");
                sb2.append(" UNION ");
                // Besamanos are joined through ss_imgs to their place and date and kept when the
                // day falls inside the same window as the events.
                sb2.append("SELECT besamanos._id, ss_imgs.nombre AS titulo, ss_lugares.nombre AS subtitulo, fechas.dia AS fecha, strftime('%d/%m/%Y', fechas.dia) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,ss_imgs.img1 AS ruta, 3 AS tipo,'BESAMANOS' AS ev, fechas.dia AS enlace FROM besamanos,imagenes,ss_lugares,fechas,ss_imgs WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id AND besamanos._idFecha=fechas._id AND ss_imgs._id=besamanos._idImagen AND besamanos.activo=1 AND ss_imgs.idAsoc="+idAsociacion+" AND fechas.dia>='" + mifecha + "' AND fechas.dia<='" + fechaFin + "'");
                sb2.append(" UNION ");
                // Holy Week rows take today as fecha, the title resource id as fechaBuena1 and
                // enlaceSS as enlace; the text ends with "AND ", so one of the branches below must
                // always append the remaining condition.
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto AS titulo, salidasproc.orden AS subtitulo, '" + mifecha + "' AS fecha, " + buenaSS + " AS fechaBuena1, '' AS fechaBuena2, salidasproc.salida AS horaInicio, salidasproc.entrada AS horaFin, salidasproc.img1 AS ruta, 1 AS tipo,'SEMANA SANTA' AS ev, " + enlaceSS + " AS enlace FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.tipo=18 AND ");
                // Days other than 8, 9 and 10 select asociaciones.tipo equal to the day number
                // (day 5 gives "asociaciones.tipo=5", and -1 outside the week gives
                // "asociaciones.tipo=-1"); day 8 takes tipo 8 or 9 with orden up to 84.
                if (holyWeekDay != 8)
                {
                    // Day 9 takes orden 85 to 89, as in the unfiltered branch below.
                    if (holyWeekDay == 9) {
                        sb2.append("(asociaciones.tipo=8 OR asociaciones.tipo=9) AND salidasproc.orden>=85 AND salidasproc.orden<=89 AND salidasproc.activo=1");
                    }
                    else if (holyWeekDay == 10){
                        sb2.append("(asociaciones.tipo=10) AND salidasproc.activo=1");
                    }
                    else{
                        sb2.append("asociaciones.tipo="+holyWeekDay+" AND salidasproc.activo=1");
                    }
                }
                else {
                    sb2.append("(asociaciones.tipo=8 OR asociaciones.tipo=9) AND salidasproc.orden<=84 AND salidasproc.activo=1");
                }
                // Closes the derived table so the ORDER BY appended later sorts the combined rows.
                sb2.append(")");
                sb = sb2;
            }
            else{
                sb2 = new StringBuilder();
                sb2.append("SELECT * FROM (");
                // Same five parts as the filtered branch, without the organizer, category and
                // association conditions; any change to one branch has to be copied into the
                // other.
                sb2.append("SELECT eventos2._id,eventos2.titulo AS titulo, ' ' AS subtitulo, eventos2.fechaInicio AS fecha,strftime('%d/%m/%Y', eventos2.fechaInicio) AS fechaBuena1, strftime('%d/%m/%Y', eventos2.fechaFin) AS fechaBuena2, eventos2.horaInicio, eventos2.horaFin,organizadores.img1 AS ruta,4 AS tipo,'EVENTO' AS ev, '-' AS enlace FROM eventos2, organizadores WHERE eventos2.idOrganizador=organizadores._id AND eventos2.activo=1 AND eventos2.fechaInicio>='" + mifecha + "' AND eventos2.fechaInicio<='" + fechaFin + "'");
                sb2.append(" UNION ");
                sb2.append("SELECT noticias._id AS _id, noticias.titulo AS titulo, noticias.previa AS subtitulo, noticias.fechaN AS fecha, strftime('%d/%m/%Y', noticias.fechaN) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,noticias.img1 AS  ruta, 0 AS tipo, 'NOTICIA' AS ev, noticias.imgMarker AS enlace FROM noticias WHERE noticias.portada=1 AND noticias.activo=1");
                sb2.append(" UNION ");
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto AS titulo, ' ' AS subtitulo, salidasproc.fechaSalida AS fecha, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,salidasproc.img1 AS ruta, 2 AS tipo,'SALIDA' AS ev, salidasproc.tipo AS enlace FROM salidasproc WHERE salidasproc.anyo=2015  AND salidasproc.tipo<>18 AND salidasproc.fechaSalida>='" + mifecha + "' AND salidasproc.activoSalida=1");
                sb2.append(" UNION ");
                sb2.append("SELECT besamanos._id, ss_imgs.nombre AS titulo, ss_lugares.nombre AS subtitulo, fechas.dia AS fecha, strftime('%d/%m/%Y', fechas.dia) AS fechaBuena1, '' AS fechaBuena2,'' AS horaInicio, '' AS horaFin,ss_imgs.img1 AS ruta, 3 AS tipo,'BESAMANOS' AS ev, fechas.dia AS enlace FROM besamanos,imagenes,ss_lugares,fechas,ss_imgs WHERE besamanos._idImagen=ss_imgs._id AND ss_imgs.idLugar=ss_lugares._id AND besamanos._idFecha=fechas._id AND ss_imgs._id=besamanos._idImagen AND besamanos.activo=1 AND fechas.dia>='" + mifecha + "' AND fechas.dia<='" + fechaFin + "'");
                sb2.append(" UNION ");
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto AS titulo, salidasproc.orden AS subtitulo, '" + mifecha + "' AS fecha, " + buenaSS + " AS fechaBuena1, '' AS fechaBuena2, salidasproc.salida AS horaInicio, salidasproc.entrada AS horaFin, salidasproc.img1 AS ruta, 1 AS tipo,'SEMANA SANTA' AS ev, " + enlaceSS + " AS enlace FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.tipo=18 AND ");
                // Same day selection as in the filtered branch: day 8 takes orden up to 84, day 9
                // takes 85 to 89, day 10 takes tipo 10 and other days their own tipo.
                if (holyWeekDay != 8)
                {
                    if (holyWeekDay == 9) {
                        sb2.append("(asociaciones.tipo=8 OR asociaciones.tipo=9) AND salidasproc.orden>=85 AND salidasproc.orden<=89 AND salidasproc.activo=1");
                    }
                    else if (holyWeekDay == 10){
                        sb2.append("(asociaciones.tipo=10) AND salidasproc.activo=1");
                    }
                    else{
                        sb2.append("asociaciones.tipo="+holyWeekDay+" AND salidasproc.activo=1");
                    }
                }
                else {
                    sb2.append("(asociaciones.tipo=8 OR asociaciones.tipo=9) AND salidasproc.orden<=84 AND salidasproc.activo=1");
                }
                sb2.append(")");
                sb = sb2;

            }

            // "0" groups rows by source before date; any other value orders by date first. Holy
            // Week rows carry orden as subtitulo, so within one day they sort by that order.
            if(tipoEventos.equals("0")){
                sb.append(" ORDER BY tipo,fecha,subtitulo");
                str2 = sb.toString();
            }
            else{
                sb.append(" ORDER BY fecha,tipo,subtitulo");
                str2 = sb.toString();
            }
        } else if (URI_MATCHER.match(uri) == 11) {
            // Menu entries from salidasproc; the constant and null columns give the same column
            // names as the code 4 gallery list, plus tituloMarcadorEntrada.
            str2 = "SELECT _id,nombreCorto,null as fechaBuena,null as estado,' ' as obs, img1, '' as tituloMarcadorSalida, '' as tituloMarcadorEntrada, '' as salida, '' as entrada, '' as encabezado,'' as sede FROM salidasproc WHERE encabezado='MENU' AND activo=1 ORDER BY orden";
        } else if (URI_MATCHER.match(uri) == 2) {
            // The 100 most recent active news items, newest first.
            str2 = "SELECT noticias._id AS _id, noticias.titulo AS titulo, noticias.previa AS subtitulo, strftime('%d/%m/%Y', noticias.fechaN) AS fechaBuena, noticias.img1 AS  ruta, noticias.tipo AS tipo, noticias.imgMarker AS enlace FROM noticias WHERE noticias.activo=1 ORDER BY fechaN DESC LIMIT 100";
        } else {
            sb2 = new StringBuilder();
            if (URI_MATCHER.match(uri) == 3) {
                // A single news item with its body; the path segment is the news _id.
                sb2.append("SELECT noticias._id AS _id, noticias.titulo AS titulo, noticias.previa AS subtitulo, noticias.cuerpo AS desarrollo, strftime('%d/%m/%Y', fechaN) AS fechaBuena, noticias.img2 AS ruta FROM noticias WHERE _id=");
                sb2.append(uri.getLastPathSegment());
                str2 = sb2.toString();
            } else if (URI_MATCHER.match(uri) == 12) {
                // Active gallery images of the outing whose id is the path segment, in their
                // stored order.
                sb2.append("SELECT * FROM galeria_salidas WHERE activo=1 AND idSalida=");
                sb2.append(uri.getLastPathSegment());
                sb2.append(" ORDER BY orden");
                str2 = sb2.toString();
            } else if (URI_MATCHER.match(uri) == 4) {
                // Gallery entries, highest orden first; img2 and img3 are exposed as estado and
                // obs.
                str2 = "SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, NULL AS encabezado, NULL AS salida, NULL AS entrada, NULL AS sede, salidasproc.tituloMarcadorSalida, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc WHERE salidasproc.encabezado='GALERIA' AND salidasproc.activo=1 ORDER BY salidasproc.orden DESC;";
            } else if (URI_MATCHER.match(uri) == 5) {
                // Active bands by name; code 6 below returns every column of one band.
                str2 = "SELECT _id, nombre, escudo FROM bandas WHERE activo=1 ORDER BY nombre";
            } else if (URI_MATCHER.match(uri) == 6) {
                sb2.append("SELECT * FROM bandas WHERE _id=");
                sb2.append(uri.getLastPathSegment());
                str2 = sb2.toString();
            } else if (URI_MATCHER.match(uri) == 7 && Integer.parseInt(uri.getLastPathSegment()) == 9999) {
                // Lists tipo 18 rows of associations with tipo 12, using a different fixed anyo
                // from the other code 7 lists.
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, salidasproc.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.anyo=2016 ");
                sb2.append("AND salidasproc.tipo=18 AND asociaciones.tipo=12 AND salidasproc.activo=1 ORDER BY salidasproc.tipo, salidasproc.orden, salidasproc.fechaSalida, salidasproc.nombreCorto");
                str2 = sb2.toString();
            } else if (URI_MATCHER.match(uri) == 7 && Integer.parseInt(uri.getLastPathSegment()) > 0) {
                // Shared suffix: keeps active rows and orders by type, order and date.
                String activeOrder = " AND salidasproc.activo=1 ORDER BY salidasproc.tipo, salidasproc.orden, salidasproc.fechaSalida";
                // Path 1 takes every tipo from 1 to 12; other positive values select one exact
                // tipo, for example salidas/5 gives "tipo=5".
                if (Integer.parseInt(uri.getLastPathSegment()) == 1) {
                    sb2 = new StringBuilder();
                    sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, salidasproc.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.anyo=2015 ");
                    sb2.append(" AND salidasproc.tipo>=1 AND salidasproc.tipo<=12");
                    str2 = sb2.toString() + activeOrder;
                } else {
                    sb2 = new StringBuilder();
                    sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, salidasproc.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.anyo=2015 ");
                    sb2.append(" AND salidasproc.tipo=");
                    sb2.append(Integer.parseInt(uri.getLastPathSegment()));
                    str2 = sb2.toString() + activeOrder;
                }
            } else if (URI_MATCHER.match(uri) == 7) {
                // Path 0: every non-18 outing with a real date, newest first, exposing encabezado2
                // under the encabezado name so readers use the same column.
                sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado2 AS encabezado, salidasproc.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND salidasproc.anyo=2015 ");
                sb2.append(" AND salidasproc.tipo<>18 AND salidasproc.fechaSalida <> '0000-00-00'");
                str2 = sb2.toString() + " AND salidasproc.activoSalida=1 ORDER BY salidasproc.fechaSalida DESC, salidasproc.salida DESC";
            } else if (URI_MATCHER.match(uri) == 8) {
                // Code 8 has no query, so rawQuery receives an empty string.
                str2 = "";
            } else if (URI_MATCHER.match(uri) == 9 && Integer.parseInt(uri.getLastPathSegment()) == 19) {
                // Paths 19 and 15 both list associations of tipo 11 and differ only in encabezado
                // being '1' or empty.
                str2 = "SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=11 AND asociaciones.encabezado='1' AND salidasproc.tipo=18 AND salidasproc.activo=1 ORDER BY asociaciones.orden";
            } else if (URI_MATCHER.match(uri) == 9 && Integer.parseInt(uri.getLastPathSegment()) == 15) {
                str2 = "SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=11 AND asociaciones.encabezado='' AND salidasproc.tipo=18 AND salidasproc.activo=1 ORDER BY asociaciones.orden";
            } else if (URI_MATCHER.match(uri) == 9 && Integer.parseInt(uri.getLastPathSegment()) != 15) {
                // Reached for every other path, since 15 was handled above. Path 9 gives tipo 9
                // with orden 81 to 84, path 10 gives tipo 9 with orden 85 to 89, path 11 gives
                // tipo 10, and other values use the segment as tipo. Example: itemshermandades/10
                // reads tipo 9 rows, not tipo 10; these branches add asociaciones.img2 as a
                // thirteenth column.
                if (Integer.parseInt(uri.getLastPathSegment()) == 9) {
                    sb2 = new StringBuilder();
                    sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1,asociaciones.img2, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=");
                    sb2.append(uri.getLastPathSegment());
                    str2 = sb2.toString() + " AND salidasproc.tipo=18 AND salidasproc.activo=1  AND salidasproc.orden>=81 AND salidasproc.orden<=84 ORDER BY asociaciones.orden";
                } else if (Integer.parseInt(uri.getLastPathSegment()) == 10) {
                    str2 = "SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1,asociaciones.img2, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=9 AND salidasproc.tipo=18 AND salidasproc.activo=1  AND salidasproc.orden>=85 AND salidasproc.orden<=89 ORDER BY asociaciones.orden";
                } else if (Integer.parseInt(uri.getLastPathSegment()) == 11) {
                    str2 = "SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1,asociaciones.img2, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=10 AND salidasproc.tipo=18 AND salidasproc.activo=1 ORDER BY asociaciones.orden";
                } else {
                    sb2 = new StringBuilder();
                    sb2.append("SELECT salidasproc._id, salidasproc.nombreCorto, salidasproc.salida, salidasproc.entrada, asociaciones.nombre, asociaciones.sede, salidasproc.tituloMarcadorSalida, salidasproc.encabezado, asociaciones.img1,asociaciones.img2, strftime('%d/%m/%Y', salidasproc.fechaSalida) AS fechaBuena, salidasproc.img2 AS estado, salidasproc.img3 AS obs FROM salidasproc, asociaciones WHERE salidasproc.idAsociacion=asociaciones._id AND asociaciones.tipo=");
                    sb2.append(uri.getLastPathSegment());
                    str2 = sb2.toString() + " AND salidasproc.tipo=18 AND salidasproc.activo=1 ORDER BY asociaciones.orden";
                }
            } else if (URI_MATCHER.match(uri) == 10) {
                // The path number encodes the day (tens) and the brotherhood column (units)
                int i = Integer.parseInt(uri.getLastPathSegment()) / 10;
                // Example: horarios/53 gives day 5 and column hermandad3, and horarios/7 gives day
                // 0 and hermandad7; since the column is a single digit, only hermandad0 to
                // hermandad9 can be addressed, and rows with an empty value in that column are
                // skipped.
                int column = Integer.parseInt(uri.getLastPathSegment()) % 10;
                sb2 = new StringBuilder();
                sb2.append("SELECT _id,hora,hermandad");
                sb2.append(column);
                sb2.append(" AS lugar");
                sb2.append(" FROM horarioMultiple WHERE dia=");
                sb2.append(i);
                sb2.append(" AND hermandad");
                sb2.append(column);
                sb2.append(" <>'' AND activo=1");
                str2 = sb2.toString();
            } else {
                // Paths that match no code above end with an empty SQL string.
                str2 = "";
            }
        }
        // Every query runs with null bind arguments; all values reach the SQL through string
        // concatenation.
        query = db.rawQuery(str2, null);

        return query;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Nothing is updated; -1 is returned for every URI.
        return -1;
    }
}
