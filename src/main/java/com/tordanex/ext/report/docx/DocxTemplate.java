package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.StringUtil;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.HeaderFooterType;
import com.aspose.words.ParagraphAlignment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * <p>
 * The document template of a DOCX report: the document every output file of the report starts
 * from. It is opened from the document template file of the report properties (a blank document if
 * none is named) and gets the page setting, a header with the logo, the title and the date, and a
 * footer with the page number, as the report properties ask.
 * </p>
 * <p>
 * Template and logo files are looked up in the folder of the view file of the report, then in the
 * configuration folder.
 * </p>
 */
public abstract class DocxTemplate {

    /**
     * Application context.
     */
    private Context context;

    /**
     * Title of the report.
     */
    private String title;

    /**
     * Folder of the view file of the report, ending with '/'; null for a report without a view.
     */
    private String viewFilePath;

    /**
     * The document template.
     */
    private Document documentTemplate;

    /**
     * Puts page orientation and page size to the page builder.
     *
     * @param pageBuilder the page builder.
     * @param reportPropertiesDef report properties containing orientation and page size.
     * @throws ExceptionBase if the page cannot be set.
     */
    public abstract void processPageProperties(DocxPageBuilder pageBuilder,
            ReportPropertiesDef reportPropertiesDef) throws ExceptionBase;

    /**
     * Creates the document template: opens the document template file (a blank document if the
     * report properties name none), sets its pages and writes its header and footer.
     *
     * @param reportPropertiesDef report properties.
     * @throws ExceptionBase if the template file cannot be opened.
     */
    public void createDocumentTemplate(final ReportPropertiesDef reportPropertiesDef)
            throws ExceptionBase {
        final String templateName = getDocumentTemplateName(reportPropertiesDef);
        try {
            if (StringUtil.notNullOrEmpty(templateName)) {
                this.documentTemplate = new Document(findFile(templateName));
            } else {
                this.documentTemplate = new Document();
            }
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }

        processPageProperties(new DocxPageBuilder(this.documentTemplate), reportPropertiesDef);

        processHeader(reportPropertiesDef);

        if (reportPropertiesDef.isShowFooter()) {
            processFooter();
        }
    }

    /**
     * Writes the header: the logo, the title and the date, as the report properties ask.
     *
     * @param reportPropertiesDef report properties.
     */
    protected void processHeader(final ReportPropertiesDef reportPropertiesDef) {
        final String logoImageFile = reportPropertiesDef.getLogoImageFile();
        final boolean showLogo =
                reportPropertiesDef.isShowLogoInHeader()
                        && StringUtil.notNullOrEmpty(logoImageFile);
        final boolean showTitle = StringUtil.notNullOrEmpty(this.title);
        final boolean showDate = reportPropertiesDef.isShowDateInHeader();
        if (!showLogo && !showTitle && !showDate) {
            return;
        }

        final DocumentBuilder builder = new DocumentBuilder(this.documentTemplate);
        builder.moveToHeaderFooter(HeaderFooterType.HEADER_PRIMARY);

        if (showLogo) {
            final String logoPath = findFile(logoImageFile);
            if (FileFind.fileExists(logoPath)) {
                try {
                    final InputStream logo = new FileInputStream(logoPath);
                    try {
                        builder.insertImage(logo);
                    } finally {
                        logo.close();
                    }
                } catch (final Exception e) {
                    throw new ExceptionBase(null, e);
                }
                builder.insertParagraph();
            }
        }

        if (showTitle) {
            builder.getFont().setBold(true);
            builder.write(this.title);
            builder.getFont().setBold(false);
        }

        if (showDate) {
            if (showTitle) {
                builder.insertParagraph();
            }
            final DateFormat dateFormat =
                    DateFormat.getDateInstance(DateFormat.LONG, this.context.getLocale());
            builder.write(dateFormat.format(new Date()));
        }
    }

    /**
     * Writes the footer: the page number, centered.
     */
    protected void processFooter() {
        final DocumentBuilder builder = new DocumentBuilder(this.documentTemplate);
        builder.moveToHeaderFooter(HeaderFooterType.FOOTER_PRIMARY);
        builder.getCurrentParagraph().getParagraphFormat()
            .setAlignment(ParagraphAlignment.CENTER);
        builder.insertField("PAGE");
    }

    /**
     * Returns the name of the document template file: the one of the report properties, else the
     * one of the locale of the user, else the default one.
     *
     * @param reportPropertiesDef report properties.
     * @return the file name, or an empty or null name if none is set.
     */
    private String getDocumentTemplateName(final ReportPropertiesDef reportPropertiesDef) {
        String templateName = reportPropertiesDef.getDocumentTemplate();
        if (!StringUtil.notNullOrEmpty(templateName)
                && reportPropertiesDef.getLocalesToDocumentTemplates() != null) {
            templateName =
                    (String) reportPropertiesDef.getLocalesToDocumentTemplates().get(
                        this.context.getLocale());
        }
        if (!StringUtil.notNullOrEmpty(templateName)) {
            templateName = reportPropertiesDef.getDefaultDocumentTemplate();
        }
        return templateName;
    }

    /**
     * Finds a file of the report: in the folder of the view file, else in the configuration
     * folder.
     *
     * @param fileName the file name.
     * @return the path of the file.
     */
    private String findFile(final String fileName) {
        if (StringUtil.notNullOrEmpty(this.viewFilePath)
                && FileFind.fileExists(this.viewFilePath + fileName)) {
            return this.viewFilePath + fileName;
        }
        return ReportUtility.getConfigPath() + '/' + fileName;
    }

    // ------------------------ Getter & Setters -----------------------//

    /**
     * @return the document template.
     */
    public Document getDocumentTemplate() {
        return this.documentTemplate;
    }

    /**
     * @return the context.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * @param context the context to set.
     */
    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * @return the title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the folder of the view file, ending with '/'; null for a report without a view.
     */
    public String getViewFilePath() {
        return this.viewFilePath;
    }

    /**
     * @param viewFilePath the folder of the view file, ending with '/'.
     */
    public void setViewFilePath(final String viewFilePath) {
        this.viewFilePath = viewFilePath;
    }
}
