package swdl.Gui.Summary;

import swdl.Util.SwdlLogger;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a progress update of the SSH moduli generation.
 *
 */
public class ModuliGenerationUpdateProgressEvent extends SummaryEvent {

    private final String FILE = this.getClass().getSimpleName();
    
    public ModuliGenerationUpdateProgressEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
     public void handleEvent() {
        // Attribute 1 is passed unchanged as the status cell value. Attribute 0 is not read here.
        Object progress = getAttributes().get(1);
        SwdlLogger.debug(FILE,"ModuliGenerationUpdateProgressEvent, percentage: " + progress);
        SummaryAdapter.getInstance().updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.STATUS_ID, progress);
    }
    
}
