import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class that will create a server side cache
 * for a search engine spider.
 */

public class IndexCache
{
   private static final String CACHE_NAME="index.cache";
   
   /**
    * Add file into the WWW_SERVER cache such that newly added
    * files will be found when search engine spider will be
    * indexing files in the WWW_SERVER home page.
    */
    public static void AddFileToIndex(String path, String filename, String content)
       throws IOException
    {
      // The cache file is index.cache inside path. path must name an existing directory, or
      // FileWriter throws.
      File f=new File(path,CACHE_NAME);
      
      // check if file exists
      boolean new_file= !(f.exists());
      
      // open the file, if it does not exists, create one
      BufferedWriter www_cache=null;
      
      //file exists, open in append mode
      if(!new_file) 
        www_cache= new BufferedWriter(new FileWriter(f.getPath(),true));
      else
      {
        // A new file gets the serveall=true header and a blank line once. An existing file is
        // opened for appending, so the header is not repeated.
        www_cache= new BufferedWriter(new FileWriter(f));
        www_cache.write("serveall=true\n\n");
      }
       
      try {
      // write the entry
      www_cache.write( "file=" + filename + "&content=" + content + "&title=Title\n");
      } finally {
      // close file
      www_cache.close();
      }
      
      // mark for GC
      www_cache=null;
      
    }  
}
