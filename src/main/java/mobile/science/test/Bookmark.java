/*
 * Holds one favourite as four strings (type, name, description, URL) and is Serializable so a
 * whole list of them can be written to and read back from a file with object streams. Only the
 * type can change after construction, and toString gives the name.
 */
package mobile.science.test;

import java.io.Serializable;

public class Bookmark implements Serializable{
	
      	
	/**
	 * Fixed stream version id: files written earlier still deserialize only while this value
	 * matches.
	 */
	private static final long serialVersionUID = 1L;
	private String bkName,bkDscrpt,bkUrl,bkType;

        public Bookmark(String _bkType,String _bkName,String _bkDscrpt,String _bkUrl) {
        	bkType = _bkType;
        	bkName = _bkName;
        	bkDscrpt = _bkDscrpt;
            bkUrl = _bkUrl;
        }

        public String getName() {
            return bkName;
        }

        public String getDscrpt() {
            return bkDscrpt;
        }

        public String getUrl() {
            return bkUrl;
        }    

        public String getType() {
            return bkType;
        }
        public void setType(String _bkType) {
            bkType=_bkType;
        }

        
        public String toString() {
            return bkName;
        }
    }
