package app.lorlemex.adapter;

import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

/**
 * Holds the text views of one log row; stored as the row's tag and reused when the row is
 * recycled.
 */
public final class LogViewHolder {

    /**
     * Textfeld für das Datum des Logs mit UTC-Angabe.
     */
    public final TextView cylinderDateWithUtcView;

    /**
     * Textfeld für das lokale Datum des Logs.
     */
    public final TextView localeDateView;

    /**
     * Textfeld für das Ereignis, das das Log beschreibt.
     */
    public final TextView eventView;

    /**
     * Name der Baustelle, in der das Log generiert wurde.
     */
    public final TextView constructionNameView;

    /**
     * Name der Komponente, die in diesem Log besteht.
     */
    public final TextView componentTypeView;

    /**
     * Tür-Beschreibung, für die dieses Log erstellt wurde.
     */
    public final TextView doorDescriptionView;

    /**
     * Die MediumId des Logs.
     */
    public final TextView mediumIdView;

    /**
     * Person, die zu diesem Log gehört.
     */
    public final TextView personView;

    /**
     * All views are looked up once here; getView only reads them afterwards.
     */
    public LogViewHolder(final View view) {
        this.localeDateView = (TextView) view.findViewById(R.id.localeDate);
        this.cylinderDateWithUtcView = (TextView) view.findViewById(R.id.cylinderDateWithUtc);
        this.eventView = (TextView) view.findViewById(R.id.event);
        this.constructionNameView = (TextView) view.findViewById(R.id.constructionName);
        this.componentTypeView = (TextView) view.findViewById(R.id.componentType);
        this.doorDescriptionView = (TextView) view.findViewById(R.id.doorDescription);
        this.mediumIdView = (TextView) view.findViewById(R.id.mediumId);
        this.personView = (TextView) view.findViewById(R.id.person);
    }
}
